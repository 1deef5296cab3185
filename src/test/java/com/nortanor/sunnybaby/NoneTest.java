package com.nortanor.sunnybaby;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoneTest {
	@Test
	public void showsTheTitleItIsGiven() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), None.class).putExtra("title", "宝贝定位");
		None none = Robolectric.buildActivity(None.class, intent).setup().get();
		assertEquals("宝贝定位", ((TextView) none.findViewById(R.id.title_title)).getText().toString());
	}
}
