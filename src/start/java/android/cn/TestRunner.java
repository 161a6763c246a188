package android.cn;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The one runner of every test class: android-all 15 still holds legacy org.apache.http classes that
 * break httpclient 4.5, so the sandbox takes that package from the class path instead.
 */
public class TestRunner extends RobolectricTestRunner {
	public TestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		// bound services are created and bound for real (the chat's XXService)
		System.setProperty("robolectric.bindRealServices", "true");
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").build();
	}
}
