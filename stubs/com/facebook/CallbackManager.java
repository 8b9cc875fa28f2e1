// Stand-in for the Facebook SDK's callback manager (no Facebook service here): it answers the
// results of the sign-in and share screens that the stand-in starts for result.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * A class here; in the Facebook SDK, CallbackManager is an interface whose Factory.create returns
 * the implementation, and it has no register.
 */
public class CallbackManager {
	private final Map<Integer, BiConsumer<Integer, Intent>> handlers = new HashMap<>();

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	/** RESULT_OK calls onSuccess with what success makes of the data, RESULT_CANCELED onCancel, any other onError. */
	public <T> void register(int requestCode, FacebookCallback<T> callback, Function<Intent, T> success) {
		handlers.put(requestCode, (resultCode, data) -> {
			if (resultCode == Activity.RESULT_OK) {
				callback.onSuccess(success.apply(data));
			} else if (resultCode == Activity.RESULT_CANCELED) {
				callback.onCancel();
			} else {
				callback.onError(new FacebookException("result code " + resultCode));
			}
		});
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		BiConsumer<Integer, Intent> handler = handlers.get(requestCode);
		if (handler == null) {
			return false;
		}
		handler.accept(resultCode, data);
		return true;
	}
}
