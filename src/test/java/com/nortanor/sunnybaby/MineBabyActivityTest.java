package com.nortanor.sunnybaby;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.nortanor.StandIn;
import com.nortanor.bean.EntryResultChildren;
import com.nortanor.bean.EntryResultClazz;

@RunWith(RobolectricTestRunner.class)
public class MineBabyActivityTest {
	@Before
	public void setUp() {
		StandIn.start();
	}

	@Test
	public void showsTheStudentFromTheBackEnd() {
		EntryResultChildren child = new EntryResultChildren();
		child.setId("201");
		child.setName("李小宝");
		child.setSex(1);
		EntryResultClazz clazz = new EntryResultClazz();
		clazz.setName("小一班");
		child.setClazz(clazz);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineBabyActivity.class).putExtra("babyinfo", child);
		final MineBabyActivity activity = Robolectric.buildActivity(MineBabyActivity.class, intent).setup().get();
		final TextView stuNo = (TextView) activity.findViewById(R.id.mine_setting_stuNo_value);
		StandIn.waitFor(new StandIn.Condition() {
			public boolean holds() {
				return stuNo.getText().length() > 0;
			}
		});
		assertEquals("2015110201", stuNo.getText().toString());
		assertEquals("王芳", ((TextView) activity.findViewById(R.id.mine_setting_teacherName_value)).getText().toString());
	}
}
