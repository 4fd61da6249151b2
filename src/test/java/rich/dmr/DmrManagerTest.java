/*
 * Tests DmrManager against a DmrRadioService, against dynamic proxies of IDmrManager that throw or
 * return a fixed answer, and against no service at all. Reflection pairs each public one-int
 * setter with its getter and checks the result every declared public method gives when the service
 * throws RemoteException. Runtime exceptions and a null service are expected to propagate.
 */
package rich.dmr;

import static org.junit.Assert.*;

import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DmrManagerTest {
    /**
     * JUnit creates a new test instance per test method, so each test gets a fresh radio and
     * manager.
     */
    private final DmrRadioService radio = new DmrRadioService();
    private final DmrManager dmr = new DmrManager(RuntimeEnvironment.getApplication(), radio);
    /**
     * Methods expected to return true even when the service call fails. The failing-service test
     * uses this list for boolean results.
     */
    private static final List<String> ALWAYS_TRUE = Arrays.asList("sendDmrPTT", "setRxFreq", "setTxFreq", "setStreamVolume");

    /**
     * Every method of the proxy throws t when it is given; otherwise it returns answer, whatever
     * the method and arguments.
     */
    private static IDmrManager service(Throwable t, Object answer) {
        return (IDmrManager) Proxy.newProxyInstance(IDmrManager.class.getClassLoader(), new Class<?>[]{IDmrManager.class},
                (p, m, a) -> { if (t != null) throw t; return answer; });
    }

    @Test
    public void setsAndReadsBackEveryValue() throws Exception {
        // Each matching setter gets the next value from 101 upward, must return true, and must be
        // read back by "get" plus the same suffix. Ending at 125 means exactly 25 setter and
        // getter pairs were found.
        int v = 100;
        for (Method set : DmrManager.class.getDeclaredMethods()) {
            String name = set.getName().substring(3);
            if (!set.getName().startsWith("set") || !Arrays.equals(set.getParameterTypes(), new Class<?>[]{int.class})) continue;
            Method get;
            // A setter without a public no-argument getter of the same suffix is skipped and uses
            // up no value.
            try { get = DmrManager.class.getMethod("get" + name); } catch (NoSuchMethodException e) { continue; }
            assertEquals(name, true, set.invoke(dmr, ++v));
            assertEquals(name, v, get.invoke(dmr));
        }
        assertEquals(125, v);
        // 1L << 40 exceeds the int range, so the key must be kept as a long.
        assertTrue(dmr.setEncrypt(3, 1L << 40));
        assertEquals(3, dmr.getEncryptSw());
        assertEquals(1L << 40, dmr.getEncryptKey());
        // setEncryptKey alone leaves the switch at 3. removeGroup(2) drops the middle entry of
        // "1,2,3", leaving "1,3".
        assertTrue(dmr.setEncryptKey(7L) && dmr.setGroupList("1,2,3") && dmr.removeGroup(2));
        assertEquals(3, dmr.getEncryptSw());
        assertEquals("1,3", dmr.getGroupList());
        assertTrue(dmr.setCancelState(5) && dmr.setHeadSetMic(6) && dmr.setPolite(8) && dmr.setTransmitBreak(9) && dmr.setEnhance(2, 4));
        // Setters without getters are checked through the radio's own fields; setEnhance stores 4
        // under index 2.
        assertEquals(Arrays.asList(5, 6, 8, 9, 4), Arrays.asList(radio.cancelState, radio.headSetMic, radio.polite, radio.transmitBreak, radio.enhance.get(2)));
        // Each channel setter turns on its own info flag, and the other flag checked in the same
        // line reads false.
        assertTrue(dmr.setDigitalChannel() && dmr.getDigitalInfo() && !dmr.getSimulateInfo());
        assertTrue(dmr.setSimulateChannel() && dmr.getSimulateInfo() && !dmr.getDigitalSimulateInfo());
        assertTrue(dmr.setDigitalSimulateChannel() && dmr.getDigitalSimulateInfo());
        dmr.flush(); dmr.simulateFlush(); dmr.skipAdbConfirm(true);
        assertTrue(radio.flushCount == 1 && radio.simulateFlushCount == 1 && radio.adbConfirmSkipped);
        assertTrue(dmr.openOrCloseAdb(true) && radio.adbOpen);
        // setCommonCommand returns the value stored before for that key: null the first time, then
        // "a".
        assertNull(dmr.setCommonCommand("mode", "a"));
        assertEquals("a", dmr.setCommonCommand("mode", "b"));
    }

    @Test
    public void pttAndFrequencyHelpersAlwaysReportTrue() {
        // Before openCloseDmrApp the module reports not initialised and setTransmitInfo fails, yet
        // sendDmrPTT still returns true. getSignal follows the PTT state only after the app is
        // opened.
        assertFalse(dmr.getModuleInit());
        assertFalse(dmr.setTransmitInfo(true));
        assertTrue(dmr.sendDmrPTT(true));
        assertFalse(dmr.getSignal());
        assertTrue(dmr.openCloseDmrApp(true) && dmr.getModuleInit() && dmr.getVersion());
        assertTrue(dmr.sendDmrPTT(true));
        assertTrue(dmr.getSignal());
        assertTrue(dmr.sendSms(4, 1, "hi") && dmr.getSms());
        assertTrue(dmr.sendDmrPTT(false));
        assertFalse(dmr.getSignal());
        // The frequency and stream-volume setters feed getReceiveFrequency, getTransmitFrequency
        // and both volume getters.
        assertTrue(dmr.setRxFreq(435000000) && dmr.setTxFreq(430000000) && dmr.setStreamVolume(6));
        assertEquals(435000000, dmr.getReceiveFrequency());
        assertEquals(430000000, dmr.getTransmitFrequency());
        assertEquals(6, dmr.getVolume());
        assertEquals(6, dmr.getStreamVolume());
    }

    @Test
    public void aFailingServiceGivesTheDefaults() throws Exception {
        // The overridden fillInStackTrace returns the exception without capturing a stack.
        DmrManager down = new DmrManager(null, service(new RemoteException("down") {
            @Override public Throwable fillInStackTrace() { return this; } }, null));
        for (Method m : DmrManager.class.getDeclaredMethods()) {
            if (!java.lang.reflect.Modifier.isPublic(m.getModifiers())) continue;
            // Arguments are chosen by parameter type: 1 for int, 1L for long, true for boolean and
            // "x" for anything else.
            Object[] args = Arrays.stream(m.getParameterTypes()).map(c -> c == int.class ? 1 : c == long.class ? 1L
                    : c == boolean.class ? true : "x").toArray();
            Object r = m.invoke(down, args);
            // The expected result depends on the return type: 0, 0L, an empty string, or null for
            // void. For boolean methods it is true only for names in ALWAYS_TRUE.
            Object want = m.getReturnType() == int.class ? 0 : m.getReturnType() == long.class ? 0L
                    : m.getReturnType() == String.class ? "" : m.getReturnType() == void.class ? null
                    : ALWAYS_TRUE.contains(m.getName());
            assertEquals(m.getName(), want, r);
        }
    }

    @Test
    public void serviceAnswersAndRuntimeFaultsPassThrough() throws Exception {
        // A null answer passes through unchanged for string results instead of becoming an empty
        // string.
        DmrManager nulls = new DmrManager(null, service(null, null));
        assertNull(nulls.getGroupList());
        assertNull(nulls.setCommonCommand("c", "v"));
        // A false answer makes setVolume return false, while the helpers in ALWAYS_TRUE still
        // report true.
        DmrManager refusing = new DmrManager(null, service(null, false));
        assertFalse(refusing.setVolume(1));
        assertTrue(refusing.setStreamVolume(1) && refusing.setRxFreq(1) && refusing.setTxFreq(1) && refusing.sendDmrPTT(true));
        try {
            // Unlike RemoteException, a runtime exception from the service is not caught.
            new DmrManager(null, service(new IllegalStateException("bad"), null)).getBand();
            fail();
        } catch (IllegalStateException expected) {
        }
        // With no service at all, a call fails with NullPointerException.
        DmrManager none = new DmrManager(null, null);
        try {
            none.getVolume();
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
