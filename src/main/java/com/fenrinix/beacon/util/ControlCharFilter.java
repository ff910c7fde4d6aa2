package com.fenrinix.beacon.util;

import android.text.InputFilter;
import android.text.Spanned;

/** Drops control characters from typed or pasted text. */
final class ControlCharFilter implements InputFilter
{
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		StringBuilder kept = new StringBuilder();
		for (int i = start; i < end; i++)
		{
			// For example, "a\nb" keeps "ab".
			if (!Character.isISOControl(source.charAt(i)))
				kept.append(source.charAt(i));
		}
		// null tells the framework to keep the source as typed. It is returned only when nothing
		// was dropped.
		return kept.length() == end - start ? null : kept;
	}
}
