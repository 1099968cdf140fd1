package cn.telnevia.archive;

import cn.telnevia.mindmap.MapConstants;

import de.schlichtherle.io.File;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

/**
 * Static helpers for copying, deleting and naming files. The copy helpers use the de.schlichtherle
 * File type, which treats archive files as directories.
 */
public class FileUtils
{    
    /**
     * Copies the file source path to the target path.
     * 
     * @param String source - the source file path
     * @param String target - the destination file path
     * @return void 
     * @throws IOException 
     */
    public static void copyFile(String source, String target) throws IOException {
        File.cp(new File(source), new File(target));        
    }
    
    /**
     * Deletes the file and all it's containing sub-folders & files.
     * 
     * @param File file - the file
     * @return boolean - true means succeed, or false
     */
    public static boolean deleteRecursively(java.io.File file) {
        if (file.exists()) {
            if (file.isFile()) {
                return file.delete();
            } else if (file.isDirectory()) {
                java.io.File[] children = file.listFiles();
                for (int i = 0; i < children.length; i++) {
                    // Stops at the first child that cannot be deleted and returns false. Any
                    // siblings not yet visited are left in place.
                    if (!deleteRecursively(children[i])) {
                        return false;
                    }
                }
                // A directory can only be removed once it is empty, so its children are deleted
                // first.
                return file.delete(); // Then delete the directory
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
    /**
     * 在虚拟机退出时删除文件或文件夹(包含下面的子文件)。
     * @param File file - 文件或者文件夹
     */
    public static void scheduleDeleteOnExit(java.io.File file) {
        if (!file.exists()) return;
        if (file.isFile()) {
            file.deleteOnExit();
        }
        else if (file.isDirectory()) {
            java.io.File[] children = file.listFiles();
            for (int i=0; i< children.length; i++) {
                // deleteOnExit deletes in the reverse order of registration. Registering children
                // before their directory lets the directory be removed once it is empty.
                scheduleDeleteOnExit(children[i]);
            }
            file.deleteOnExit();
        }
    }
    /**
     * Copies the entire directory or file hierarchy with source to target,
     * skipping the excluded names.
     * 
     * @param File source - the source file path
     * @param File target - the destination file path
     * @return boolean - true means succeed, or false
     */
    public static boolean copyTreeExcluding(
            final File source,
            final File target,
            final String... excluded) {
        final List<?> excludedList = Arrays.asList(excluded);
        // Copying a tree into itself or one of its descendants would recurse without end, so that
        // case returns false.
        if (File.contains(source, target)) return false;
        if (source.isDirectory()) {
            // A target directory that already exists is accepted. The copy fails only when the
            // directory cannot be created and is not already there.
            if (!target.mkdir() && !target.isDirectory())
                return false;
            for (final String name : source.list()) {
                // Names are matched exactly and only against the direct children of source. Deeper
                // levels are copied in full.
                if (excludedList.indexOf(name) < 0) {
                    if (!source
                            .getArchiveDetector()
                            .createFile(source, name)
                            .archiveCopyAllTo(
                                    target.getArchiveDetector().createFile(
                                            target, name))) return false;
                }
            }
            // The timestamp is applied after the children are copied, because writing them would
            // change the target's time. A time of 0 on an archive entry is not copied.
            final long time = source.lastModified();
            if (time > 0 || !source.isEntry()) target.setLastModified(time);
            return true;
        } else if (source.isFile()) {
            // A file is never copied over an existing directory; that case returns false.
            if (!target.exists() || target.isFile())
                return source.archiveCopyTo(target);
        }
        return false;
    }

    /**
     * Strips off the folder names and extensions from filenames
     * 
     * @param filename eg. C:\Maps\MyMap.mmap
     * @return the basename eg: MyMap
     */
    public static String getBaseName (String filename) {
        int slashIndex1 = filename.lastIndexOf('/');
        int slashIndex2 = filename.lastIndexOf('\\');
        // Uses whichever separator comes last, so both "C:\Maps\MyMap.mmap" and "/maps/MyMap.mmap"
        // give "MyMap".
        int slashIndex = Math.max(slashIndex1, slashIndex2);
        int startIndex = slashIndex < 0 ? 0 : slashIndex+1;
        // Only the last period ends the name: "map.tar.gz" gives "map.tar". A name without a
        // period is returned whole.
        int lastPeriod = filename.lastIndexOf('.');
        int endIndex = lastPeriod < 0 ? filename.length() : lastPeriod;
        return filename.substring(startIndex, endIndex);
    }
    
    /**
     * Makes a safe filename, one that likely won't give us problems on the filesystem.
     * @param String name - the source file name
     * @param String defaultName - the default return value when the source fails
     * @return String - File Name
     */
    public static String makeSafeFileName (String name, String defaultName)
    {
        String safeName = name.replaceAll("\n", "");
        safeName = safeName.replaceAll("\r", ""); 
        // These are regular expressions. "\\\\" matches one backslash, and |, * and ? are escaped
        // because they are regex metacharacters.
        safeName = safeName.replaceAll("\\\\", "");
        safeName = safeName.replaceAll("/", "");
        safeName = safeName.replaceAll("\\|", "");
        safeName = safeName.replaceAll(":", "");
        safeName = safeName.replaceAll("\"", "");
        safeName = safeName.replaceAll(">", "");
        safeName = safeName.replaceAll("<", "");
        safeName = safeName.replaceAll("\\*", "");
        safeName = safeName.replaceAll("\\?", "");
        
        //如果此字符名不能被FileOutputStream接收,说明有意侧漏字符
        final File tmpFile = new File(MapConstants.getTemplateStore()
                .getBaseDir(), safeName);
        // A name already present in the template store's base directory is accepted without
        // probing, so an existing file is never created or deleted here.
        if (tmpFile.exists()) return safeName;
        boolean unsafeCharsMatched = false;
        FileOutputStream fos = null;
        try {
            // Creating the file tests whether the filesystem still rejects the name after
            // stripping. The probe file is removed again in the finally block.
            fos = new FileOutputStream(tmpFile);
        } catch (final Throwable t) {
            unsafeCharsMatched = true;
        } finally {
            try {
                fos.close();
                if (tmpFile.exists()) tmpFile.delete();
            } catch (final Throwable t) {
                // just for safe closing
            }
        }
        // the name could not be used as a file, fall back to the default
        return unsafeCharsMatched ? defaultName : safeName;
    }
    
    /**
     * Makes a safe, unique and non-existent File within a directory.
     * @param File dir - the returning file's directory path
     * @param String fileName - the returning file name
     * @return File
     */
    public static File createUniqueFile(java.io.File dir, String fileName)
    {
        File uniqueFile = new File(dir, fileName);
        // Increments until the name is free: "a.txt", then "a (2).txt", then "a (3).txt".
        while (uniqueFile.exists()) {
            fileName = incrementFileName(fileName);
            uniqueFile = new File(dir, fileName);
        }
        return uniqueFile;
    }
    
    /**
     * Returns an updated fileName for the purpose of making it unique for a directory.
     * @param String fileName - the source given file name
     * @return String File Name
     */
    public static String incrementFileName(String fileName)
    {
        int index = fileName.lastIndexOf(".");
        if (index < 0) index = fileName.length();        
        String nameNoExt = fileName.substring(0, index);
        // ext keeps its leading period, and is empty when there is no period.
        String ext = fileName.substring(index);
        int num = 2;
        //"string with number file name", like "img (2).jpg"
        int numIndex = nameNoExt.lastIndexOf("(");
        // numIndex > 0 requires text before the parenthesis. "img (2).jpg" becomes "img (3).jpg",
        // while "(3).jpg" becomes "(3) (2).jpg".
        if (numIndex > 0 && nameNoExt.endsWith(")")) {
            String numStr = nameNoExt.substring(numIndex+1, nameNoExt.lastIndexOf(")"));
            try{
                num = Integer.parseInt(numStr) + 1;
                return nameNoExt.substring(0, numIndex+1) + num + ")" + ext;
            } catch (Exception e) {
                //no need to handle here
            }
        }
        return nameNoExt + " (" + num + ")" + ext;
    }
    
    //将非ASCII字符转义为八进制序列
    public static String escapeUnicode( String str ) {  //str是字符串输入
        StringBuffer outputStr = new StringBuffer();         //暂存输出的字符
        byte[] trans = str.getBytes(Charset.forName("UTF-8"));
        for (byte b:trans)
        {
            // The mask removes sign extension so each byte is 0..255. "é" encodes as 0xC3 0xA9 and
            // is written as "\303\251".
            int chI = b & 0xFF;  //将UTF-8字节转化成‘0'~‘255’的int值
            if (chI<=127) {
                outputStr.append((char) chI);
            }
            else {//转义
                outputStr.append('\\').append(Integer.toOctalString(chI));
            }
        }
        System.out.println(outputStr.toString());
        return outputStr.toString();
    }
}
