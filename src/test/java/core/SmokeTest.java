package core;

import static core.AppDriver.*;

import org.junit.Test;

public class SmokeTest {
	@Test
	public void starts() throws Exception {
		AppDriver.start();
		keys(-2, -2, -2, -2, -2, -5);
		waitFor("Registration");
		keys("alpha", -2, -2, "pwd", -2);
		keys(-5, -2, -2, -2, -2, -5, -4, -5, -2, -2, -5, -4, -5, -2, -2, -2, -2, -2, -5);
		keys(-2, "9876543210", -2, -5);
		for (int i = 0; i < 20; i++) key(-2);
		keys(-5, -2, -2, -5, -2, -2, -5);
		System.out.println(screen());
		keys(-6);
		waitFor("What's on Rocketalk");
		Thread.sleep(3000);
		System.out.println(screen());
	}
}
