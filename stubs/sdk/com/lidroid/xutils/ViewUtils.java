// Stand-in for xUtils 2's ViewUtils.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	private static final String TAG = "ViewUtils";

	/** Sets the @ContentView layout, fills the @ViewInject fields and binds the @OnClick methods of the runtime class. */
	public static void inject(final Activity activity) {
		Class<?> cls = activity.getClass();
		ContentView contentView = cls.getAnnotation(ContentView.class);
		if (contentView != null) {
			activity.setContentView(contentView.value());
		}
		for (Field field : cls.getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			View view = activity.findViewById(inject.value());
			if (view == null || !field.getType().isInstance(view)) {
				Log.e(TAG, "cannot inject " + cls.getSimpleName() + "." + field.getName() + ": " + view);
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(activity, view);
			} catch (IllegalAccessException e) {
				Log.e(TAG, "cannot inject " + field.getName(), e);
			}
		}
		for (final Method method : cls.getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick == null) {
				continue;
			}
			method.setAccessible(true);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						method.invoke(activity, v);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					} catch (InvocationTargetException e) {
						Throwable cause = e.getCause();
						if (cause instanceof RuntimeException) {
							throw (RuntimeException) cause;
						}
						if (cause instanceof Error) {
							throw (Error) cause;
						}
						throw new RuntimeException(cause);
					}
				}
			};
			for (int id : onClick.value()) {
				View view = activity.findViewById(id);
				if (view == null) {
					Log.e(TAG, "no view for @OnClick " + method.getName() + ": 0x" + Integer.toHexString(id));
					continue;
				}
				view.setOnClickListener(listener);
			}
		}
	}
}
