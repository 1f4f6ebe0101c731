// Stand-in for the ShareSDK social share SDK: the platform's name.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
