/*
 * Holds the constants a client needs for scoring requests: an app key, a secret key read from
 * native code, a user id, an authorization URL and the type strings for English and Chinese
 * scoring and recognition.
 */
package com.ralrato.xiansheng;

import com.zenreren.wisecampus.jni.Repository;

public class Config {
    static {
        // Static initializers run in source order, so the library loads here before SECERTKEY's
        // initializer calls into it; placing this block below that field would make the native
        // call fail during class initialization.
        System.loadLibrary("repository");
    }

    public final static String APPKEY = "YOUR_APP_KEY";
    /**
     * Read once, when Config is first initialized; the value comes from the native library rather
     * than from this source.
     */
    public final static String SECERTKEY = Repository.Companion.nativeKey1238();
    public final static String USER_ID = "123";
    public final static String Get_WARRANT_ID = "http://api.cloud.ssapi.cn:8080/auth/authorize";

    public final static String TYPE_WORD = "en.word.score"; //单词
    public final static String TYPE_SENT = "en.sent.score"; //句子 英文 默认
    public final static String TYPE_Paragraph = "en.pred.score"; //段落
    public final static String TYPE_CHOICE = "en.choc.score"; //选择
    public final static String TYPE_ALPHA = "en.alpha.score"; //字母
    public final static String TYPE_PCHA = "en.pcha.score"; //缺词填空

    public final static String TYPE_CN_WORD = "cn.word.score"; //中文 单词
    public final static String TYPE_CN_SENT = "cn.sent.score"; //中文句子
    public final static String TYPE_CN_SENTENCE_REC = "cn.longsent.rec"; //中文整句识别

    public final static String TYPE_PIC_ARTICLE = "en.pict.score"; //看图说句、看图口头作文
    public final static String TYPE_Question_answer = "en.pqan.score"; //问题回答
    public final static String TYPE_EN_SENTENCE_REC = "en.longsent.rec"; //英文整句识别

}
