package com.velnevik.lightapp.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LightappViewTypesTest {
	@Test
	public void tabValuesFollowPositions() {
		assertArrayEquals(new TabHostEnum[]{TabHostEnum.LEFT_TAB, TabHostEnum.RIGHT_TAB, TabHostEnum.CENTER_TAB}, TabHostEnum.values());
		assertEquals(1, TabHostEnum.LEFT_TAB.getValue());
		assertEquals(2, TabHostEnum.RIGHT_TAB.getValue());
		assertEquals(3, TabHostEnum.CENTER_TAB.getValue());
	}
}
