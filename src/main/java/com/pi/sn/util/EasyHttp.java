/*
 * Exposes one shared FinalHttp instance, created when the class loads, through getInstance.
 */
package com.pi.sn.util;

import net.tsz.afinal.FinalHttp;

/**
 * FinalHttp封装，单例
 *
 */
public class EasyHttp  extends FinalHttp{

    private EasyHttp(){

    }

	private static EasyHttp http = new EasyHttp();

    public static EasyHttp getInstance(){
        return http;
    }
}
