/*
 * Runs every test with Robolectric's usual settings, except that the sandbox leaves
 * org.apache.http to the test class path instead of loading it itself.
 */
package com.bratara.ms03;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The runner of every test. android-all holds some org.apache.http classes of its own, which the
 * sandbox would prefer to httpclient's (https and some params fail with them): that package is
 * taken from the test class path instead.
 */
public class MS03TestRunner extends RobolectricTestRunner {
    public MS03TestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from the default configuration and changes only that one package. The trailing
        // dot matches the package and its subpackages, not names that merely begin alike.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }
}
