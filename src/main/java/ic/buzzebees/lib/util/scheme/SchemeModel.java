package ic.buzzebees.lib.util.scheme;

/**
 * One key and value read from a URL's query by SchemeUtils.
 */
public class SchemeModel
{
    private final String key;
    private final String value;

    /**
     * Both fields are final, so an instance never changes after construction.
     */
    public SchemeModel(String key, String value)
    {
        this.key = key;
        this.value = value;
    }

    public String key() { return key; }
}
