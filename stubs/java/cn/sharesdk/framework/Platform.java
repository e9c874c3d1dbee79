/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.Platform): a platform shared to, known by its name
 * ("Wechat", "WechatMoments").
 */
package cn.sharesdk.framework;

public class Platform {

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
