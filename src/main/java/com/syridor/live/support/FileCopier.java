/*
 * Copies a batch of files and folders into target directories without overwriting: each copied
 * file or folder takes a free name made by adding a numbered suffix. copyAll walks the command's
 * entries in order and sends each one down the file path or the folder path; both end in copyFile,
 * and folders recurse through their children. Every step writes into one CopyState that copyAll
 * creates, which holds the current file's byte counts, the last error and completion. The listener
 * gets that same object after each copied file, during a copy, and once at the end.
 */
package com.syridor.live.support;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCopier {
    /**
     * Codes written into CopyState.errorCode; the last one set wins.
     */
    private static final String errorSpaceFull = "30003";
    private static final String errorIo = "20002";
    private static final String errorComplete = "00001";

    public ProgressListener listener ;
    /**
     * Null until copyAll runs, and every private step writes into it, so those steps need copyAll
     * to create it first.
     */
    public CopyState copyState ;

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Stops at the first failed entry and skips the rest. The complete code is set only when the
     * last entry succeeds, so an empty command keeps whatever code the new CopyState starts with.
     * finished and the final notify happen in every case.
     */
    public void copyAll(CopyCommand copyCmd) throws Exception {

        if(copyCmd == null){
            return ;
        }

        copyState = new CopyState(copyCmd.id);
        int count = copyCmd.entries.size() ;

        for (int i = 0; i < count; i++) {
            boolean bsuccess = copyEntry(copyCmd.entries.get(i)) ;
            if(!bsuccess){
                break ;
            }
            if(i == count -1){
                copyState.errorCode = errorComplete ;
            }

        }

        copyState.finished = true ;
        notifyListener();

    }


    /**
     * 拷贝后的目标路径为 target\源文件名
     * 拷贝后的文件名是否更改 ：
     *   目录：唯一化目录名
     *   文件：唯一化文件名
     */
    private  boolean copyEntry(CopyEntry entry) throws Exception {
        if(entry == null){
            return false ;
        }

        File f = new File(entry.sourcePath) ;
        boolean bret = false ;
        if(f.isFile()){
             bret = copyFileEntry(entry) ;
        }else if(f.isDirectory()){
             bret = copyDirectoryEntry(entry) ;
        }else{
            recordError("illegal file type ,must be file or dir",null ,errorIo);
        }

        return  bret ;

    }


    private boolean copyFileEntry(CopyEntry entry) throws Exception {

        if(entry == null){
            return false ;
        }

        File srcfile = new File(entry.sourcePath);
        // The target is the source's own name inside targetDir, made unique before any bytes are
        // copied.
        File targetfile = new File(entry.targetDir + File.separator + srcfile.getName());
        targetfile = createUniqueFile(targetfile);
        if(targetfile == null){
            return false ;
        }

        boolean bsuccess = copyFile(srcfile, targetfile) ;
        if(bsuccess){
            notifyListener();
        }

        return  bsuccess ;
    }

    /**
     * Reserves the name by creating an empty file there, or records an error and returns null if
     * creation throws. When the name has an extension, the counter goes before it: with a.txt and
     * a(1).txt present, the result is a(2).txt.
     */
    private File createUniqueFile(File target) {
        if(target == null){
            return null ;
        }

        String   dirname = target.getParent();
        int i = target.getName().lastIndexOf('.') ;
        // .开头的隐藏文件处理
        if(i>0){
            String   filename = target.getName().substring(0,i) ;
            String   fileext = target.getName().substring(i) ;

            int n = 1 ;
            while (target.exists()){
                target  = new File( dirname  + File.separator + filename + "(" + n + ")" + fileext) ;
                n++ ;
            }


        }else{

            // With no dot, or only a leading one such as .profile, the counter is appended to the
            // end: .profile(1).
            String filename = target.getName() ;

            int n= 1 ;
            while(target.exists()){
                target  = new File( dirname  + File.separator + filename + "("  + n + ")") ;
                n++ ;
            }

        }


        File created = null ;
        try {
            target.createNewFile() ;
            created = target ;
        }  catch (IOException e) {
            recordError("file create error" , target.getAbsolutePath() ,errorIo);
            e.printStackTrace();
        }
        return  created ;
    }

    /**
     * 创建唯一的目录名
     */
    private  File makeUniqueDirectory(File target) {
        if(target == null){
            return null ;
        }

        String   dirname2 = target.getParent();
        String   filename2 = target.getName() ;
        int i = 1 ;

        while (target.exists()){
            target  = new File( dirname2  + File.separator + filename2 + "(" + i + ")") ;
            i++ ;
        }

       return target ;
    }


    private boolean copyDirectoryEntry(CopyEntry entry) throws Exception {

        if(entry == null){
            return false ;
        }
        boolean bsuccess =  copyDirectory(entry.sourcePath, entry.targetDir) ;
        if(bsuccess){
            notifyListener() ;
        }
        return bsuccess ;
    }

    /**
     * 拷贝目录到指定路径，
     * 目录名称不变，当目标路径下存在相同目录时，使用新的目录名 ，旧目录名(1)
     */
    private  boolean copyDirectory(String sourceFolder, String targetFolder) throws Exception {

        if(sourceFolder==null){
            return false ;
        }

        File      s0 = new File(sourceFolder);
        // list returns null when the path is not a readable directory.
        String[]  filelist = s0.list();
        if(filelist == null){
            recordError("folder list error" ,sourceFolder , errorIo);
            return false ;
        }
        File temp = null;

        temp = new File(targetFolder+ File.separator + s0.getName()) ; // 源路径和目标路径

        temp = makeUniqueDirectory(temp)  ;

        String targetFolder2 = temp.getAbsolutePath() ;
        boolean bret = temp.mkdir() ;

        boolean ok =  true ;
        if(bret){

                for (int i = 0; i < filelist.length; i++) {
                    // Avoids a doubled separator when the source path already ends with one.
                    if (sourceFolder.endsWith(File.separator)) {
                        temp = new File(sourceFolder + filelist[i]);
                    } else {
                        temp = new File(sourceFolder + File.separator + filelist[i]);
                    }
                    if (temp.isFile()) {
                        bret = copyFile(temp,  createUniqueFile(new File(targetFolder2 + File.separator + temp.getName()) ))  ;

                        if(bret){
                            notifyListener(); ;
                        }else{
                            ok = false ;
                            break ;
                        }

                    }
                    if (temp.isDirectory()) { //如果是子文件夹
                        ok = copyDirectory(sourceFolder + File.separator + filelist[i],  targetFolder2 ) ;
                        if(!ok){
                            break ;
                        }
                    }
                }


        }else{
            recordError("folder make error" ,targetFolder2 , errorIo);
            ok = false ;
        }

        return  ok ;
    }

    /**
     * 拷贝文件到指定文件
     */
    @SuppressLint("RESOURCE_LEAK")
    @TargetApi(9)
    private  boolean copyFile(final File source, final File target) {
        if (source == null || target == null) {
            return false;
        }

        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            copyState.reset();
            copyState.currentPath = target.getAbsolutePath() ;
            copyState.totalBytes = source.length() ;

            // 检测磁盘剩余空间
            // 保留一个数据块的空间，防止磁盘写入满
            long lleftspace = target.getFreeSpace() ;
            in = new FileInputStream(source);
            out = new FileOutputStream(target, true);
            int read = -1;
            byte[] buffer = new byte[1024];

            long lastprogresstm = System.currentTimeMillis() ; // 刷新进度计时
            while ((read = in.read(buffer)) != -1) {
                // Free space is read once and lowered by a full buffer per chunk. A chunk is
                // written only if more than one buffer remains: with 3072 free, the first chunk
                // leaves 2048 and is written, but the second leaves 1024, so the copy stops with
                // the space-full code.
                lleftspace -= buffer.length ;
                if (lleftspace > buffer.length) {
                    out.write(buffer, 0, read);
                    out.flush();
                    copyState.copiedBytes += read ;

                    //通知进度条
                    long curprogresstm = System.currentTimeMillis() ;
                    // Limits progress notifies to one per 100 ms.
                    if(curprogresstm-lastprogresstm >= 100) {

                        notifyListener();

                        lastprogresstm = curprogresstm ;
                    }
                } else {

                    throw new InsufficientSpaceException();
                }
            }



            return true ;
        } catch (InsufficientSpaceException e3) {
            recordError("space is full" ,target.getAbsolutePath() , errorSpaceFull);

        } catch (Exception e) {
            recordError("file copy error" ,target.getAbsolutePath() , errorIo);
        } finally {
            StreamUtil.closeQuietly(in, out);
        }

        return  false ;
    }

    /**
     * Passes the same CopyState object each time, so a listener that keeps it sees later changes.
     */
    private void notifyListener() throws Exception {
        if(listener != null){
            listener.onProgress(copyState);
        }
    }

    /**
     * Overwrites the previous error without stopping work; callers act on the false they get back.
     */
    private void recordError(String errorMessage  , String sLoc ,String errorCode) {
        copyState.errorMessage = errorMessage ;
        copyState.errorCode = errorCode;
        copyState.currentPath = sLoc ;
    }


    /**
     * Exceptions from the notify calls outside copyFile's loop propagate out of copyAll.
     */
    public   interface ProgressListener {
        void onProgress(CopyState progress) throws Exception;
    }


}
