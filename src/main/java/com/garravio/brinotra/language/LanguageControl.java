package com.garravio.brinotra.language;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Picks the text of the device's language from server data that has a Chinese and an English
 * version (English only when the device is in English and the English text exists).
 */
public class LanguageControl {

	private Context context;

	public LanguageControl(Context context) {
		this.context = context;
	}

	private boolean isEnglish() {
		// Only the language part counts, so en-US and en-GB are both English.
		return "en".equals(context.getResources().getConfiguration().locale.getLanguage());
	}

	public String getStringInJSON(JSONObject jsonObject, String key, String keyEn) {
		// optString gives "" for a missing key, so a missing or empty English text falls back to
		// the Chinese one.
		String en = jsonObject.optString(keyEn);
		if (isEnglish() && !TextUtils.isEmpty(en)) {
			return en;
		}
		return jsonObject.optString(key);
	}
}
