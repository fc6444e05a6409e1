// Stand-in for afinal's AjaxCallBack (afinal is served by no registry): FinalHttp calls one of
// these on the main looper when a request ends.
package net.tsz.afinal.http;

public class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
