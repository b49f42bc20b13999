/*
 * Shared mutable flag that turns true once a weixin pay link is sent to WeChat.
 */
package com.tools;

public class ConstVar {

	public static boolean openWXPay = false;
}
