/*
 * Scans the common and atom language asset folders, takes the quoted key from each line shaped
 * like "key": "value", and writes a Java class with one String constant per key whose value is the
 * key itself. generateResources runs one AssetKeyWriter per domain; generate clears its lists,
 * gathers files recursively, reads keys from each file, then writes the class. The folder and
 * output paths are relative, so they resolve against the working directory.
 */
package com.obrinex.robot.multilang.ids;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ResourceGenerator {

    static final String LOG_PREFIX = "";

    static final String COMMON_PREFIX = "";
    static final String COMMON_ASSETS_DIR = "./src/main/assets/lang/common";
    static final String COMMON_OUTPUT_FILE = "./src/main/java/com/obrinex/robot/multilang/assets/RR" +
            ".java";

    static final String ATOM_PREFIX = "";
    static final String ATOM_ASSETS_DIR = "./src/main/assets/lang/atom";
    static final String ATOM_OUTPUT_FILE = "./src/main/java/com/obrinex/robot/multilang/assets/AtmRR" +
            ".java";



    public static void generateResources(String[] args){
       // Each writer has its own key list, so a key found in both domains appears in both
       // generated classes.
       new AssetKeyWriter(COMMON_ASSETS_DIR, COMMON_OUTPUT_FILE, "RR").generate();
       new AssetKeyWriter(ATOM_ASSETS_DIR, ATOM_OUTPUT_FILE, "").generate();
    }

    /**
     * Keeps its key and file lists between calls and clears them in generate, so one instance can
     * run again but calls on it must not overlap.
     */
    public static class AssetKeyWriter {

        /**
         * Acts as an ordered set, since readKeys appends a key only when a linear contains check
         * finds it absent.
         */
        List<String> keys = new ArrayList<String>();
        List<File>   files = new ArrayList<File>();

        String assetsDir;
        String outputPath;
        String className;


        public AssetKeyWriter(String assetsDir, String outputPath, String className) {
            this.assetsDir = assetsDir;
            this.outputPath = outputPath;
            this.className = className;
        }

        public void generate() {
            keys.clear();
            files.clear();
            collectFiles(assetsDir);

            for (File file : files) {
                final String filename = file.getName();
                if (!filename.contains("")) {
                    continue;
                }
                // A file whose path can't be resolved is reported and skipped; the remaining files
                // still contribute keys.
                try {
                    readKeys(file.getCanonicalPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            writeClass(outputPath);
        }


        /**
         * Collect the files from the assets folder recursively
         */
        protected void collectFiles(String dirPath) {
            File assetDir = new File(dirPath);
            // A missing folder only logs and returns, so this writer ends with no keys and writes
            // nothing.
            if (!assetDir.exists()) {
                System.out.println(LOG_PREFIX + " ### assets folder " + dirPath + " can't " +
                        "found ");
                return;
            }

            // get the entire directory structure
            File[] files = assetDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // The filter is used for its side effect: it records regular files into the
                    // writer's list and accepts every entry so subfolders come back for recursion.
                    if (pathname.isFile()) {
                        AssetKeyWriter.this.files.add(pathname);
                    }
                    return true;
                }
            });

            // recursively
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {

                    try {
                        collectFiles(files[i].getCanonicalPath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Read assets all key
         */
        protected void readKeys(String filepath) {
            System.out.println("### read assets: " + filepath);
            InputStream is = null;
            try {
                is = new FileInputStream(filepath);

                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String line = null;
                String key;
                String value;
                int beginKeyInd;
                int endKeyInd;

                int beginValInd;
                int endValInd;
                int count = 0;
                // Example: in "hi": "Hello", the first quote is at 0 and the quote-colon pair at
                // 3, so the key is substring(1, 3), hi; the value quotes are then found at 6 and
                // 12.
                while ((line = br.readLine()) != null) {
                    // Lines with no quote, such as braces or blank lines, are skipped.
                    beginKeyInd = line.indexOf("\"");
                    if (beginKeyInd < 0) {
                        continue;
                    }
                    endKeyInd = line.indexOf("\":", beginKeyInd + 1);
                    if (endKeyInd < 0) {
                        continue;
                    }
                    key = line.substring(beginKeyInd + 1, endKeyInd);
                    // count rises before the value checks and for repeated keys, so the logged
                    // total can exceed the keys added.
                    count++;
                    beginValInd = line.indexOf("\"", endKeyInd + 1);
                    // A key whose value lacks an opening and closing quote on the same line is
                    // dropped, as with numeric values.
                    if (beginValInd < 0) {
                        continue;
                    }
                    endValInd = line.indexOf("\"", beginValInd + 1);
                    if (endValInd < 0) {
                        continue;
                    }
                    if (endValInd - beginValInd > 1) {
                        value = line.substring(beginValInd + 1, endValInd);
                    }
                    if(!keys.contains(key)) {
                        keys.add(key);
                    }
                }
                System.out.println("### read " + count + " key");
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Create the key class file
         *
         * @param outPathStr the path of the generated file
         */
        protected void writeClass(String outPathStr) {
            // With no keys the existing output file is left as it was instead of being replaced by
            // an empty class.
            if (keys.size() == 0) {
                System.out.println(LOG_PREFIX + " ### create RR.java strIds is empty ");
                return;
            }
            try {
                FileWriter fileWriter = new FileWriter(outPathStr, false);

                BufferedWriter bw = new BufferedWriter(fileWriter);
                bw.write("package com.obrinex.robot.multilang.assets;\n\n");
                bw.write("public class " + className + " {\n\n");
                for (String key : keys) {
                    // The key serves as both constant name and value, e.g. hi becomes public
                    // static final String hi = "hi"; a key that isn't a valid Java identifier
                    // yields a class that won't compile.
                    bw.write(String.format("  public static final String %s = \"%s\";\n\n", key,
                            key));
                }
                bw.write("}");
                bw.close();
                fileWriter.close();
            } catch (Exception e) {
                System.out.println(LOG_PREFIX + " ### create " + className + ".java "+ outPathStr + " failed ");
                e.printStackTrace();
            }
        }

    }

}
