package ic.buzzebees.lib.control.imagezoom;

/**
 * Interface for classes that support releasing objects held
 */
public interface IDisposable
{
	/**
	 * Release objects held
	 */
	void dispose();
}
