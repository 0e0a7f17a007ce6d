package com.melrelix.authentication.commoninterface;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HBInterfaceTest {
	@Test
	public void wxCodeIsHandedBack() {
		assertEquals("code-123", HBInterface.getWxCode("code-123"));
	}
}
