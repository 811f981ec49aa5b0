/*
 * Manages a file cache and related folders under the app data path from
 * LibConst.ANDROID_DATA_PATH. Each cache entry is a text file named after its key in the Catches
 * folder: saveCatchToSD overwrites it, readCatchFromSD reads it back, getCatchFileAge reports its
 * age, and clearCatchInSD or clearCatchFile delete entries. clearPostAsyncFile empties the
 * PostAsync folders. Most methods catch and log exceptions, so callers see only empty or default
 * results.
 */
package ic.buzzebees.lib.util;

import android.content.Context;

import ic.buzzebees.lib.LibConst;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LocalFileHelper {
    public static void deleteFile(String strCatalog, String strFilePath) throws FileNotFoundException {
        try {
            // The parts are joined with no separator, so strCatalog must end with one, as in
            // "/data/x/" plus "a.txt"; the result of delete is ignored.
            File objFileWorkingFolder = new File(strCatalog + strFilePath);
            objFileWorkingFolder.delete();
        } catch (Exception ex) {
            LogUtil.LogE("tag", ex.getMessage());
            LogUtil.LogI("", "");
        }
    }

    public static boolean deleteFile(File objFile) {
        boolean bSuccess = false;
        try {
            // False when the file does not exist or could not be removed.
            bSuccess = objFile.delete();
        } catch (Exception ex) {
            LogUtil.LogE("tag", ex.getMessage());
        }
        return bSuccess;
    }

    /**
     * Depth-first walk that appends each file whose name ends with the suffix to the caller's list
     * without clearing it. The match is case-sensitive, so ".shp" misses "A.SHP", and directories
     * are never added.
     */
    public static void findAllFilesWithExtension(File root, String extension, List<File> shapefiles) {
        List<File> children = Arrays.asList(root.listFiles());
        for (File child : children) {
            if (child.isDirectory()) {
                findAllFilesWithExtension(child, extension, shapefiles);
            } else if (child.getName().endsWith(extension)) {
                shapefiles.add(child);
            }
        }
    }

    public static void clearCatchInSD(String strCatchKey, Context appContext) {
        try {
            File root = new File(LibConst.ANDROID_DATA_PATH(appContext) + "/Catches");
            if (!root.exists()) {
                root.mkdirs();
            }

            File fileOld = new File(root, strCatchKey + ".txt");
            if (fileOld.exists()) {
                fileOld.delete();
            }

            // Also removes numbered parts key-1.txt up to key-100.txt, stopping at the first
            // missing index; with key-1 and key-2 present and key-3 absent, two are deleted and
            // the loop stops, so parts after a gap remain.
            int lIndex = 0;
            do {
                lIndex++;
                File gpxfile = new File(root, strCatchKey + "-" + lIndex + ".txt");
                if (gpxfile.exists())
                    gpxfile.delete();
                else
                    break;
            } while (lIndex < 100);
        } catch (Exception ex) {
            LogUtil.LogI("buzzebees.LocalFileHelper", "(Exception|clearCatchInSD):" + ex.getMessage());
        }
    }

    public static void saveCatchToSD(String strCatchKey, String strValue, Context appContext) {
        try {
            File root = new File(LibConst.ANDROID_DATA_PATH(appContext) + "/Catches");
            if (!root.exists()) {
                root.mkdirs();
            }
            File gpxfile = new File(root, strCatchKey + ".txt");
            // False opens the file in overwrite mode, so each save replaces the whole previous
            // value.
            FileWriter writer = new FileWriter(gpxfile, false);
            writer.append(strValue);
            writer.flush();
            writer.close();
        } catch (IOException ioex) {
            LogUtil.LogI("buzzebees.LocalFileHelper", "(IOException|saveCatchToSD):" + ioex.getMessage());
        } catch (Exception ex) {
            LogUtil.LogI("buzzebees.LocalFileHelper", "(Exception|saveCatchToSD):" + ex.getMessage());
        }
    }

    public static String readCatchFromSD(String strCatchKey, Context appContext) {
        String sText = "";
        try {
            File file = new File(LibConst.ANDROID_DATA_PATH(appContext) + "/Catches/" + strCatchKey + ".txt");
            StringBuilder text = new StringBuilder();
            // A missing file throws FileNotFoundException, an IOException, so the method returns
            // "".
            try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                String line = "";
                while ((line = br.readLine()) != null) {
                    text.append(line);
                    // Every line, the last included, gets a trailing '\n', so a saved "a\nb" is
                    // read back as "a\nb\n".
                    text.append('\n');
                }
            } catch (IOException e) {
                // read errors are ignored; whatever was read so far is returned
            } catch (Exception ex) {
            }
            sText = text.toString();
        } catch (Exception ex) {
            LogUtil.LogI("buzzebees.LocalFileHelper", "(Exception|readCatchFromSD):" + ex.getMessage());
        }
        return sText;
    }

    public static long getCatchFileAge(String strCatchKey, Context appContext) {
        long ageSeconds = 0;
        try {
            File file = new File(LibConst.ANDROID_DATA_PATH(appContext) + "/Catches/" + strCatchKey + ".txt");
            // For a missing file lastModified returns 0, so the age becomes the seconds since the
            // epoch, a very large value.
            Date lastModDate = new Date(file.lastModified());
            Date today = new Date();

            long diffInMs = today.getTime() - lastModDate.getTime();
            // Truncates toward zero: 90,500 ms gives 90 seconds.
            ageSeconds = TimeUnit.MILLISECONDS.toSeconds(diffInMs);
        } catch (Exception ex) {
            LogUtil.LogI("buzzebees.LocalFileHelper", "(Exception|readCatchFromSD):" + ex.getMessage());
        }

        return ageSeconds;
    }

    public static void clearCatchFile(Context appContext) {
        try {
            File root = new File(LibConst.ANDROID_DATA_PATH(appContext) + "/Catches");
            if (root != null) {
                // If the folder does not exist listFiles returns null, the loop throws, and the
                // exception is caught and logged with nothing deleted.
                File[] filenames = root.listFiles();
                for (File tmpf : filenames) {
                    // Only files and empty subfolders go; File.delete leaves a non-empty directory
                    // in place.
                    tmpf.delete();
                }
            }
        } catch (Exception ex) {
            LogUtil.LogI("buzzebees.LocalFileHelper", "(Exception|clearCatchFile):" + ex.getMessage());
        }
    }

    public static void clearPostAsyncFile(Context appContext) {
        try {
            // Each folder is handled in its own try block, so a failure in one does not stop the
            // others from being cleared.
            File rootQueue = new File(LibConst.ANDROID_DATA_PATH(appContext) + "/PostAsync/Queue");
            if (rootQueue != null) {
                File[] filenames = rootQueue.listFiles();
                for (File tmpf : filenames) {
                    try {
                        tmpf.delete();
                    } catch (Exception ex) {
                        LogUtil.LogI("buzzebees.LocalFileHelper", "(Exception|clearCatchFile|deleteFile|Queue):" + ex.getMessage());
                    }
                }
            }
        } catch (Exception ex) {
            LogUtil.LogI("buzzebees.LocalFileHelper", "(Exception|clearCatchFile|Queue):" + ex.getMessage());
        }

        try {
            File rootFail = new File(LibConst.ANDROID_DATA_PATH(appContext) + "/PostAsync/Fail");
            if (rootFail != null) {
                File[] filenames = rootFail.listFiles();
                for (File tmpf : filenames) {
                    try {
                        tmpf.delete();
                    } catch (Exception ex) {
                        LogUtil.LogI("buzzebees.LocalFileHelper", "(Exception|clearCatchFile|deleteFile|Fail):" + ex.getMessage());
                    }
                }
            }
        } catch (Exception ex) {
            LogUtil.LogI("buzzebees.LocalFileHelper", "(Exception|clearCatchFile|Fail):" + ex.getMessage());
        }

        try {
            File rootSuccess = new File(LibConst.ANDROID_DATA_PATH(appContext) + "/PostAsync/Success");
            if (rootSuccess != null) {
                File[] filenames = rootSuccess.listFiles();
                for (File tmpf : filenames) {
                    try {
                        tmpf.delete();
                    } catch (Exception ex) {
                        LogUtil.LogI("buzzebees.LocalFileHelper", "(Exception|clearCatchFile|deleteFile|Success):" + ex.getMessage());
                    }
                }
            }
        } catch (Exception ex) {
            LogUtil.LogI("buzzebees.LocalFileHelper", "(Exception|clearCatchFile|Success):" + ex.getMessage());
        }

        try {
            // Runs last because Queue, Fail and Success are empty by now, so File.delete removes
            // those folders along with files directly in PostAsync.
            File root = new File(LibConst.ANDROID_DATA_PATH(appContext) + "/PostAsync");
            if (root != null) {
                File[] filenames = root.listFiles();
                for (File tmpf : filenames) {
                    try {
                        tmpf.delete();
                    } catch (Exception ex) {
                        LogUtil.LogI("buzzebees.LocalFileHelper", "(Exception|clearCatchFile|deleteFile|root):" + ex.getMessage());
                    }
                }
            }
        } catch (Exception ex) {
            LogUtil.LogI("buzzebees.LocalFileHelper", "(Exception|clearCatchFile|root):" + ex.getMessage());
        }
    }

    /**
     * Serializable holder for raw image bytes; the fixed serialVersionUID keeps serialized
     * instances readable after compatible changes to the class.
     */
    protected static class BitmapDataObject implements Serializable {
        private static final long serialVersionUID = 111696345129311948L;
        public byte[] imageByteArray;
    }
}
