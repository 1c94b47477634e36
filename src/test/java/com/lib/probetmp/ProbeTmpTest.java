package com.lib.probetmp;

import com.nortatec.lib.basekit.provider.BaseContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProbeTmpTest {
    @Test
    public void probe() {
        System.out.println("PROBE mContext=" + BaseContextProvider.mContext + " app=" + RuntimeEnvironment.getApplication()
                + " same=" + (BaseContextProvider.mContext == RuntimeEnvironment.getApplication()));
    }
    @Test
    public void probe2() {
        System.out.println("PROBE2 mContext=" + BaseContextProvider.mContext + " app=" + RuntimeEnvironment.getApplication()
                + " same=" + (BaseContextProvider.mContext == RuntimeEnvironment.getApplication()));
    }
}
