/*
 * Writes files to external storage in two ways. The static saveBitmap and delFile work in the
 * mynes folder named by SDPATH, while an instance resolves every path against the storage root set
 * in its constructor. write2SDcard calls creatSDDir and then creatSDFile so the folder and file
 * exist before it writes text.
 */
package lib;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * 文件操作工具包
 */
public class FileUtils {

    /**
     * Folder of saveBitmap and delFile; an instance's own methods work from the storage root.
     */
    public static String SDPATH = Environment.getExternalStorageDirectory()+"/mynes/";

    public static void saveBitmap(Bitmap bm, String picName) {
        try {
            // 目录不存在时创建
            File file = null;
            try{
                // mkdir creates only the last folder, so this needs the storage root to exist;
                // failures here are ignored and show up as a FileNotFoundException below.
                file=new File(SDPATH);
                if (!file.exists()) {
                    file.mkdir();
                }
            }catch (Exception e) {
            }
            // 文件是否存在
            File f = new File(SDPATH, picName + ".JPEG");
            // An older picture of the same name is removed first; for picName "a" the file is
            // SDPATH + "a.JPEG".
            if (f.exists()) {
                f.delete();
            }
            FileOutputStream out = new FileOutputStream(f);
            // Quality 100 is the highest JPEG quality the encoder accepts.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String sdRoot;

    //得到存放文件目录
    public String getSDPATH(){
        return sdRoot;
    }

    public FileUtils(){
        //得到当前外部存储设备的目录
        sdRoot = Environment.getExternalStorageDirectory()+"/";
    }

    //在SD卡上创建文件
    //Exception - 如果不能建立文件
    public File creatSDFile(String fileName) throws IOException{
        File file = new File(sdRoot+fileName);
        // createNewFile returns false and changes nothing when the file already exists, so an
        // existing file is kept and returned.
        file.createNewFile();
        return file;
    }

    // 在SD卡上创建目录
    public File creatSDDir(String dirName){
        File dir = new File(sdRoot+dirName);
        // mkdirs creates any missing parent folders too; an existing folder is left as it is.
        dir.mkdirs();
        return dir;
    }

    // 判断文件是否存在
    public boolean isFileExist(String fileName){
        File file = new File(sdRoot+fileName);
        return file.exists();
    }

    // 将字符串内容写入到SD卡
    // IsAppend: true 追加 false 替换
    public boolean write2SDcard(String path,String fileName, String content,boolean IsAppend) {

        File file = null;
        OutputStream outputStream = null;

        try {
            creatSDDir(path);
            file = creatSDFile(path+"/"+fileName);
            // With IsAppend false the stream truncates the file, so the write replaces its
            // content.
            outputStream = new FileOutputStream(file, IsAppend);  //true; 追加
            // 定义Writer
            OutputStreamWriter osw = new OutputStreamWriter(outputStream);
            // Every write starts with a newline, so appended content lands on its own line and a
            // replaced file begins with an empty line.
            osw.append("\n" + content);
            osw.flush();
            osw.close(); // 关闭输出流
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            try{
                outputStream.close();
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
        return false;
    }
    public static void delFile(String fileName){
        File file = new File(SDPATH+fileName);
        // Only a regular file is deleted; a folder or a missing name is left alone.
        if(file.isFile()){
            file.delete();
        }
        file.exists();
    }
}
