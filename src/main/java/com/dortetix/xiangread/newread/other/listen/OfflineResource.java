/*
 * Copies the offline speech-synthesis text model and one voice model (male or female) from the
 * app's assets into a temporary directory, and keeps the copied file paths for the getters. The
 * constructor sets up the asset source and the destination folder, then picks the voice, and the
 * voice choice is what does the copying. A failed copy is only logged, so a path whose copy has
 * not yet succeeded keeps its earlier value, which is null before the first success.
 */
package com.dortetix.xiangread.newread.other.listen;

import android.content.Context;
import android.content.res.AssetManager;

import com.lib.basicframwork.utils.LogUtils;

import java.io.IOException;

/**
* offlinevoice 需要从assets目录初始化的资源文件
* bd_etts_text.dat 文本模型
* bd_etts_speech_female.dat / bd_etts_speech_male.dat 语音合成数据库（女声、男声）
*/
public class OfflineResource {


    public static final String VOICE_FEMALE = "F";
    public static final String VOICE_MALE = "M";



    private String modelFilename;
    private String textFilename ;
    private AssetManager assets;
    private String destPath;


    public OfflineResource(Context activity,String voiceType) {
        Context apn = activity.getApplicationContext();
        this.assets = apn.getApplicationContext().getAssets();
        // destPath must be set before setOfflineVoiceType runs, because copyAssetsFile builds
        // every destination path from it.
        this.destPath = FileUtil.createTmpDir(apn);
        setOfflineVoiceType(voiceType);
    }


    public String getModelFilename() {
        return this.modelFilename;
    }

    public String getTextFilename() {
        return this.textFilename;
    }

    /**
     * The text model is copied again on every call, even though only the voice model depends on
     * the type.
     */
    public void setOfflineVoiceType( String type) {
        String textFilenameData =  "bd_etts_text.dat";
        // 除男声外（包括null）一律使用女声库
        String modelFilenameDate = VOICE_MALE.equals(type) ? "bd_etts_speech_male.dat" : "bd_etts_speech_female.dat";
        try {
            this.textFilename = copyAssetsFile(textFilenameData);
            // If the text copy throws, this line is skipped, so a failed call can leave the text
            // and model paths coming from different calls.
            this.modelFilename = copyAssetsFile(modelFilenameDate);
            }catch (IOException e){
            LogUtils.i("dhj","文件复制失败");
        }
    }

    private String copyAssetsFile(String sourceFilename) throws IOException {
        // For example, destPath "/d" and "bd_etts_text.dat" give "/d/bd_etts_text.dat", which is
        // returned as the stored path.
        String destFile = this.destPath + "/" + sourceFilename;
        FileUtil.copyFromAssets(this.assets, sourceFilename, destFile, false);
        LogUtils.i("dhj",destFile + " 文件复制成功");
        return destFile;
    }



}
