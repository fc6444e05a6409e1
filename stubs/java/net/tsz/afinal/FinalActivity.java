// Stand-in for afinal's FinalActivity (afinal is served by no registry): an Activity whose
// setContentView fills the @ViewInject fields, and the injection for any object and view.
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

import net.tsz.afinal.annotation.view.ViewInject;

public class FinalActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initInjectedView(this);
	}

	public static void initInjectedView(Activity activity) {
		initInjectedView(activity, activity.getWindow().getDecorView());
	}

	public static void initInjectedView(Object injectedSource, View sourceView) {
		for (Field field : injectedSource.getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject != null) {
				try {
					field.setAccessible(true);
					// Only the view is set; afinal's click and longClick bindings are not made
					// here.
					field.set(injectedSource, sourceView.findViewById(inject.id()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
