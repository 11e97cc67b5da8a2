// Stand-in for the JMessage SDK's cn.jpush.im.android.api.options.RegisterOptionalUserInfo
// (optional profile fields at registration); the app sets none.
package cn.jpush.im.android.api.options;

public class RegisterOptionalUserInfo {
}
