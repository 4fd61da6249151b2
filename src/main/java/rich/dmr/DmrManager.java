/*
 * Forwards each public call to the IDmrManager service given at construction, with one wrapper per
 * service operation. Each wrapper catches RemoteException, prints its stack trace and returns a
 * fixed fallback instead of throwing: 0 for numbers, false for flags, an empty string for text,
 * and nothing for void calls. Callers never have to handle remote failures, but they cannot tell a
 * failed read from a real zero or false. Four setters (sendDmrPTT, setRxFreq, setStreamVolume,
 * setTxFreq) drop the service's result and return true whenever they return. This class imposes no
 * call order, and any ordering the service needs is left to callers.
 */
package rich.dmr;

import android.content.Context;
import android.os.RemoteException;

public class DmrManager {

    private static final String LOG_TAG = "DmrManager";

    private final Context mContext;
    /**
     * Remote interface that every public method delegates to; its calls can throw the checked
     * RemoteException, which each wrapper catches locally.
     */
    private final IDmrManager mService;

    /**
     * Stores both references as given, with no null check; a null service makes later calls throw
     * NullPointerException, which the RemoteException handlers do not catch.
     */
    public DmrManager(Context context, IDmrManager service) {
        mContext = context;
        mService = service;
    }

    /**
     * Sends a flush request with no result; if the remote call throws, the exception is printed
     * and swallowed, so the caller gets no sign that the flush failed.
     */
    public void flush() {
        try {
            mService.flush();
        } catch (RemoteException e) {
            // Catching here keeps the checked RemoteException out of this method's signature, so
            // callers need no try block.
            e.printStackTrace();
        }
    }

    /**
     * Returns the service's band value, or 0 when the remote call throws; 0 could also be a real
     * answer, so on its own it does not signal failure.
     */
    public int getBand() {
        // Fallback that survives only if the call below throws before the assignment.
        int band = 0;
        try {
            band = mService.getBand();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return band;
    }

    /**
     * Reads the channel mode as an int straight from the service, with no range check here; the
     * value is passed on unchanged, or 0 on failure.
     */
    public int getChannelMode() {
        int channelMode= 0;
        try {
            channelMode = mService.getChannelMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return channelMode;
    }

    /**
     * Same read-with-fallback pattern: the service's color code, or 0 after a printed
     * RemoteException.
     */
    public int getColorCode() {
        int colorCode= 0;
        try {
            colorCode = mService.getColorCode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return colorCode;
    }

    /**
     * Returns the contact type reported by the service, defaulting to 0 if the remote call fails.
     */
    public int getContactType() {
        int contactType= 0;
        try {
            contactType = mService.getContactType();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return contactType;
    }

    /**
     * Boolean read: false comes back both when the service answers false and when the call throws,
     * so the two cases look the same to the caller.
     */
    public boolean getDigitalInfo() {
        boolean digitalInfo = false;
        try {
            digitalInfo = mService.getDigitalInfo();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return digitalInfo;
    }

    /**
     * Boolean from the matching service query; a RemoteException yields false, just as in
     * getDigitalInfo.
     */
    public boolean getDigitalSimulateInfo() {
        boolean digitalSimulateInfo = false;
        try {
            digitalSimulateInfo = mService.getDigitalSimulateInfo();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return digitalSimulateInfo;
    }

    /**
     * Passes through the service's flag unchanged, with false when the call fails.
     */
    public boolean getDigitalVoiceInfo() {
        boolean digitalVoiceInfo = false;
        try {
            digitalVoiceInfo = mService.getDigitalVoiceInfo();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return digitalVoiceInfo;
    }

    /**
     * The only long-typed read: the key comes back as a 64-bit value, or 0 if the call throws,
     * which matches the long that setEncryptKey and setEncrypt take.
     */
    public long getEncryptKey() {
        long encryptKey = 0;
        try {
            encryptKey =  mService.getEncryptKey();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return encryptKey;
    }

    /**
     * Returns the service's getEncryptSw value as an int, or 0 on failure; setEncryptSw writes the
     * same setting.
     */
    public int getEncryptSw() {
        int encryptSw = 0;
        try {
            encryptSw =  mService.getEncryptSw();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return encryptSw;
    }

    /**
     * Returns a single int group value from the service, or 0 on failure, unlike getGroupList,
     * which returns text.
     */
    public int getGroup() {
        int group = 0;
        try {
            group =  mService.getGroup();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return group;
    }

    /**
     * Text read whose format is decided by the service; a failed call gives an empty string, while
     * a null returned by the service itself is passed through as null.
     */
    public String getGroupList() {
        String groupList = "";
        try {
            groupList = mService.getGroupList();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return groupList;
    }

    /**
     * Returns the inbound slot number, or 0 when the remote call fails; setInboundSlot writes the
     * same setting.
     */
    public int getInboundSlot() {
        int inboundSlot = 0;
        try {
            inboundSlot =  mService.getInboundSlot();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return inboundSlot;
    }

    /**
     * Returns the local ID as an int; a failure also gives 0, which cannot be told apart here from
     * a stored ID of 0.
     */
    public int getLocalId() {
        int localId = 0;
        try {
            localId =  mService.getLocalId();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return localId;
    }

    /**
     * Microphone gain as reported by the service, passed on without scaling, or 0 on failure.
     */
    public int getMicGain() {
        int micGain = 0;
        try {
            micGain =  mService.getMicGain();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return micGain;
    }

    /**
     * Int mode from the service, or 0 if the remote call throws.
     */
    public int getMode() {
        int mode = 0;
        try {
            mode =  mService.getMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return mode;
    }

    /**
     * Flag from the service, or false if the call throws, so false may mean the query failed
     * rather than that the service reported false.
     */
    public boolean getModuleInit() {
        boolean moduleInit = false;
        try {
            moduleInit = mService.getModuleInit();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return moduleInit;
    }

    /**
     * Returns the service's monitor value, or 0 on failure; setMonitor is the matching writer.
     */
    public int getMonitor() {
        int monitor = 0;
        try {
            monitor =  mService.getMonitor();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return monitor;
    }

    /**
     * Returns the service's getOutbountSlot int, or 0 on failure; setOutbountSlot writes the same
     * setting.
     */
    public int getOutbountSlot() {
        int outbountSlot = 0;
        try {
            outbountSlot =  mService.getOutbountSlot();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return outbountSlot;
    }

    /**
     * Int power value from the service, or 0 when the call throws.
     */
    public int getPower() {
        int power = 0;
        try {
            power =  mService.getPower();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return power;
    }

    /**
     * Returns the service's power-save int unchanged, or 0 on failure.
     */
    public int getPowerSave() {
        int powerSave = 0;
        try {
            powerSave =  mService.getPowerSave();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return powerSave;
    }

    /**
     * Frequency is a plain int in whatever unit the service uses, and no conversion happens here;
     * a failure returns 0 rather than any real frequency.
     */
    public int getReceiveFrequency() {
        int receiveFrequency = 0;
        try {
            receiveFrequency =  mService.getReceiveFrequency();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return receiveFrequency;
    }

    /**
     * Receive subcode as an int, or 0 after a printed RemoteException.
     */
    public int getReceiveSubcode() {
        int receiveSubcode = 0;
        try {
            receiveSubcode =  mService.getReceiveSubcode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return receiveSubcode;
    }

    /**
     * Receive type from the service, or 0 on failure; setReceiveType writes it.
     */
    public int getReceiveType() {
        int receiveType = 0;
        try {
            receiveType =  mService.getReceiveType();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return receiveType;
    }

    /**
     * Returns the service's relay int, or 0 if the call throws.
     */
    public int getRelay() {
        int relay = 0;
        try {
            relay =  mService.getRelay();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return relay;
    }

    /**
     * Boolean signal flag, or false both on a real false and on a failed call.
     */
    public boolean getSignal() {
        boolean signal = false;
        try {
            signal = mService.getSignal();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return signal;
    }

    /**
     * Returns the service's flag unchanged, or false on a RemoteException.
     */
    public boolean getSimulateInfo() {
        boolean simulateInfo = false;
        try {
            simulateInfo = mService.getSimulateInfo();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return simulateInfo;
    }

    /**
     * Boolean from the service's getSms, or false if the remote call fails.
     */
    public boolean getSms() {
        boolean sms = false;
        try {
            sms = mService.getSms();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return sms;
    }

    /**
     * Int from the service's getSq, or 0 on failure; setSq writes the same setting.
     */
    public int getSq() {
        int sq = 0;
        try {
            sq =  mService.getSq();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return sq;
    }

    /**
     * Calls the service's getVolume, the same remote query that getVolume below makes, so both
     * methods return the same value for the same service state.
     */
    public int getStreamVolume() {
        int streamVolume = 0;
        try {
            streamVolume =  mService.getVolume();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return streamVolume;
    }

    /**
     * Transmit contact as an int, or 0 when the call throws.
     */
    public int getTransmitContact() {
        int transmitContact = 0;
        try {
            transmitContact =  mService.getTransmitContact();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return transmitContact;
    }

    /**
     * Transmit frequency in the service's own int unit, or 0 on failure.
     */
    public int getTransmitFrequency() {
        int transmitFrequency = 0;
        try {
            transmitFrequency =  mService.getTransmitFrequency();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return transmitFrequency;
    }

    /**
     * Returns the transmit subcode from the service, or 0 if the remote call fails.
     */
    public int getTransmitSubcode() {
        int transmitSubcode = 0;
        try {
            transmitSubcode =  mService.getTransmitSubcode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return transmitSubcode;
    }

    /**
     * Transmit type as an int, or 0 on failure; setTransmitType writes it.
     */
    public int getTransmitType() {
        int transmitType = 0;
        try {
            transmitType =  mService.getTransmitType();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return transmitType;
    }

    /**
     * Returns a boolean, not a number or string: whatever flag the service's getVersion reports,
     * or false on failure.
     */
    public boolean getVersion() {
        boolean version = false;
        try {
            version = mService.getVersion();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Reads the same service value as getStreamVolume, or 0 when the call throws.
     */
    public int getVolume() {
        int volume = 0;
        try {
            volume =  mService.getVolume();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return volume;
    }

    /**
     * Passes the open flag to the service and returns its boolean answer; false covers both a
     * refusal and a failed call.
     */
    public boolean openCloseDmrApp(boolean open) {
        boolean openCloseDmrApp = false;
        try {
            openCloseDmrApp = mService.openCloseDmrApp(open);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return openCloseDmrApp;
    }

    /**
     * Forwards the flag unchanged and returns the service's result, or false on a RemoteException.
     */
    public boolean openOrCloseAdb(boolean open) {
        boolean openOrCloseAdb = false;
        try {
            openOrCloseAdb = mService.openOrCloseAdb(open);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return openOrCloseAdb;
    }

    /**
     * Asks the service to remove the given group and returns its answer; a failed call also
     * reports false.
     */
    public boolean removeGroup(int group) {
        boolean removeGroup = false;
        try {
            removeGroup = mService.removeGroup(group);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return removeGroup;
    }

    /**
     * Forwards action to the service's setTransmitInfo but discards its result and returns true
     * even after a RemoteException; setTransmitInfo below makes the same call and reports the
     * service's answer.
     */
    public boolean sendDmrPTT(boolean action) {
        try {
            mService.setTransmitInfo(action);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Passes callId, direction and value unchanged in one remote call; false means either that the
     * service answered false or that the call threw.
     */
    public boolean sendSms(int callId, int direction, String value) {
        boolean sendSms = false;
        try {
            sendSms = mService.sendSms(callId, direction, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return sendSms;
    }

    /**
     * Returns the service's boolean for the new band, or false if the remote call fails.
     */
    public boolean setBand(int band) {
        boolean setBand = false;
        try {
            setBand = mService.setBand(band);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setBand;
    }

    /**
     * Forwards the int unchanged and returns the service's result, with false on failure.
     */
    public boolean setCancelState(int cancelState) {
        boolean setCancelState = false;
        try {
            setCancelState = mService.setCancelState(cancelState);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setCancelState;
    }

    /**
     * Writes the channel mode read back by getChannelMode; false if the service refuses or the
     * call throws.
     */
    public boolean setChannelMode(int channelMode) {
        boolean setChannelMode = false;
        try {
            setChannelMode = mService.setChannelMode(channelMode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setChannelMode;
    }

    /**
     * Sets the value returned by getColorCode; the service's boolean is returned, or false on
     * failure.
     */
    public boolean setColorCode(int colorCode) {
        boolean setColorCode = false;
        try {
            setColorCode = mService.setColorCode(colorCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setColorCode;
    }

    /**
     * Generic string command with a string value; returns the service's string reply, an empty
     * string if the call throws, or null if the service itself returns null.
     */
    public String setCommonCommand(String command, String value) {
        String setCommonCommand = "";
        try {
            setCommonCommand = mService.setCommonCommand(command, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setCommonCommand;
    }

    /**
     * Sets the value read by getContactType and returns the service's answer, or false on failure.
     */
    public boolean setContactType(int contactType) {
        boolean setContactType = false;
        try {
            setContactType = mService.setContactType(contactType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setContactType;
    }

    /**
     * No-argument request whose boolean result comes straight from the service, or false if the
     * call throws.
     */
    public boolean setDigitalChannel() {
        boolean setDigitalChannel = false;
        try {
            setDigitalChannel = mService.setDigitalChannel();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setDigitalChannel;
    }

    /**
     * Same shape as setDigitalChannel: no argument, and the service's boolean or false on failure.
     */
    public boolean setDigitalSimulateChannel() {
        boolean setDigitalSimulateChannel = false;
        try {
            setDigitalSimulateChannel = mService.setDigitalSimulateChannel();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setDigitalSimulateChannel;
    }

    /**
     * Sends the type and the key together in one remote call, unlike setEncryptKey, which sends
     * only the key; false on failure.
     */
    public boolean setEncrypt(int encryptType, long encryptKey) {
        boolean setEncrypt = false;
        try {
            setEncrypt = mService.setEncrypt(encryptType, encryptKey);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setEncrypt;
    }

    /**
     * The long key goes to the service unchanged; the service's boolean is returned, or false if
     * the call throws.
     */
    public boolean setEncryptKey(long encryptKey) {
        boolean setEncryptKey = false;
        try {
            setEncryptKey = mService.setEncryptKey(encryptKey);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setEncryptKey;
    }

    /**
     * Writes the value read by getEncryptSw and returns the service's result, or false on failure.
     */
    public boolean setEncryptSw(int encryptSw) {
        boolean setEncryptSw = false;
        try {
            setEncryptSw = mService.setEncryptSw(encryptSw);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setEncryptSw;
    }

    /**
     * Forwards both ints in a single call and returns the service's boolean, or false on failure.
     */
    public boolean setEnhance(int mode, int value) {
        boolean setEnhance = false;
        try {
            setEnhance = mService.setEnhance(mode, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setEnhance;
    }

    /**
     * Sets the int group read back by getGroup; false if the service declines or the call fails.
     */
    public boolean setGroup(int group) {
        boolean setGroup = false;
        try {
            setGroup = mService.setGroup(group);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setGroup;
    }

    /**
     * Sends the list as one String, the same type getGroupList returns, with no format check here;
     * false on failure.
     */
    public boolean setGroupList(String groupList) {
        boolean setGroupList = false;
        try {
            setGroupList = mService.setGroupList(groupList);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setGroupList;
    }

    /**
     * Forwards the int unchanged and returns the service's result, or false if the remote call
     * throws.
     */
    public boolean setHeadSetMic(int headSetMic) {
        boolean setHeadSetMic = false;
        try {
            setHeadSetMic = mService.setHeadSetMic(headSetMic);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setHeadSetMic;
    }

    /**
     * Writes the value read by getInboundSlot, with false on failure.
     */
    public boolean setInboundSlot(int inboundSlot) {
        boolean setInboundSlot = false;
        try {
            setInboundSlot = mService.setInboundSlot(inboundSlot);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setInboundSlot;
    }

    /**
     * Sets the int read by getLocalId and returns the service's boolean, or false on failure.
     */
    public boolean setLocalId(int localId) {
        boolean setLocalId = false;
        try {
            setLocalId = mService.setLocalId(localId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setLocalId;
    }

    /**
     * Gain is passed unscaled, and the service decides whether it is accepted; false on failure.
     */
    public boolean setMicGain(int micGain) {
        boolean setMicGain = false;
        try {
            setMicGain = mService.setMicGain(micGain);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setMicGain;
    }

    /**
     * Writes the mode read by getMode and returns the service's answer, or false if the call
     * throws.
     */
    public boolean setMode(int mode) {
        boolean setMode = false;
        try {
            setMode = mService.setMode(mode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setMode;
    }

    /**
     * Pairs with getMonitor and returns the service's boolean, or false on failure.
     */
    public boolean setMonitor(int monitor) {
        boolean setMonitor = false;
        try {
            setMonitor = mService.setMonitor(monitor);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setMonitor;
    }

    /**
     * Pairs with getOutbountSlot, with false on failure.
     */
    public boolean setOutbountSlot(int outbountSlot) {
        boolean setOutbountSlot = false;
        try {
            setOutbountSlot = mService.setOutbountSlot(outbountSlot);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setOutbountSlot;
    }

    /**
     * Forwards the int to the service's setPolite and returns its boolean, or false if the call
     * throws.
     */
    public boolean setPolite(int polite) {
        boolean setPolite = false;
        try {
            setPolite = mService.setPolite(polite);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setPolite;
    }

    /**
     * Writes the power value read by getPower, with false on failure.
     */
    public boolean setPower(int power) {
        boolean setPower = false;
        try {
            setPower = mService.setPower(power);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setPower;
    }

    /**
     * Writes the value read by getPowerSave and returns the service's answer, or false on failure.
     */
    public boolean setPowerSave(int powerSave) {
        boolean setPowerSave = false;
        try {
            setPowerSave = mService.setPowerSave(powerSave);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setPowerSave;
    }

    /**
     * Sends the frequency in the service's int unit and returns its answer, so a rejected value
     * shows up here as false.
     */
    public boolean setReceiveFrequency(int receiveFrequency) {
        boolean setReceiveFrequency = false;
        try {
            setReceiveFrequency = mService.setReceiveFrequency(receiveFrequency);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setReceiveFrequency;
    }

    /**
     * Pairs with getReceiveSubcode and returns false if the remote call fails.
     */
    public boolean setReceiveSubcode(int receiveSubcode) {
        boolean setReceiveSubcode = false;
        try {
            setReceiveSubcode = mService.setReceiveSubcode(receiveSubcode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setReceiveSubcode;
    }

    /**
     * Writes the receive type and returns the service's boolean, or false on failure.
     */
    public boolean setReceiveType(int receiveType) {
        boolean setReceiveType = false;
        try {
            setReceiveType = mService.setReceiveType(receiveType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setReceiveType;
    }

    /**
     * Pairs with getRelay and returns the service's answer, or false if the call throws.
     */
    public boolean setRelay(int relay) {
        boolean setRelay = false;
        try {
            setRelay = mService.setRelay(relay);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setRelay;
    }

    /**
     * Makes the same call as setReceiveFrequency but ignores its answer, returning true even when
     * the service rejects the value or the call throws.
     */
    public boolean setRxFreq(int freq) {
        try {
            mService.setReceiveFrequency(freq);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * No-argument request, like setDigitalChannel, returning the service's boolean or false on
     * failure.
     */
    public boolean setSimulateChannel() {
        boolean setSimulateChannel = false;
        try {
            setSimulateChannel = mService.setSimulateChannel();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setSimulateChannel;
    }

    /**
     * Writes the value read by getSq and returns the service's result, or false on failure.
     */
    public boolean setSq(int sq) {
        boolean setSq = false;
        try {
            setSq = mService.setSq(sq);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setSq;
    }

    /**
     * Writes through the service's setVolume, the same call that setVolume below makes, but always
     * returns true, regardless of the service's answer or a failure.
     */
    public boolean setStreamVolume(int streamVolume) {
        try {
            mService.setVolume(streamVolume);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Forwards the int to setTransmitBreak and returns the service's boolean, or false on failure.
     */
    public boolean setTransmitBreak(int transmitBreak) {
        boolean setTransmitBreak = false;
        try {
            setTransmitBreak = mService.setTransmitBreak(transmitBreak);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setTransmitBreak;
    }

    /**
     * Pairs with getTransmitContact, with false when the remote call throws.
     */
    public boolean setTransmitContact(int transmitContact) {
        boolean setTransmitContact = false;
        try {
            setTransmitContact = mService.setTransmitContact(transmitContact);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setTransmitContact;
    }

    /**
     * Sends the frequency in the service's unit and returns its answer; setTxFreq makes the same
     * call without reporting the result.
     */
    public boolean setTransmitFrequency(int transmitFrequency) {
        boolean setTransmitFrequency = false;
        try {
            setTransmitFrequency = mService.setTransmitFrequency(transmitFrequency);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setTransmitFrequency;
    }

    /**
     * Same remote call that sendDmrPTT makes, but here the service's boolean is returned, or false
     * on failure.
     */
    public boolean setTransmitInfo(boolean transmitInfo) {
        boolean setTransmitInfo = false;
        try {
            setTransmitInfo = mService.setTransmitInfo(transmitInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setTransmitInfo;
    }

    /**
     * Writes the value read by getTransmitSubcode, with false on failure.
     */
    public boolean setTransmitSubcode(int transmitSubcode) {
        boolean setTransmitSubcode = false;
        try {
            setTransmitSubcode = mService.setTransmitSubcode(transmitSubcode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setTransmitSubcode;
    }

    /**
     * Pairs with getTransmitType and returns the service's answer, or false if the call throws.
     */
    public boolean setTransmitType(int transmitType) {
        boolean setTransmitType = false;
        try {
            setTransmitType = mService.setTransmitType(transmitType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setTransmitType;
    }

    /**
     * Makes the same call as setTransmitFrequency but returns true whatever the service answers,
     * even after a printed RemoteException.
     */
    public boolean setTxFreq(int freq) {
        try {
            mService.setTransmitFrequency(freq);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The only volume setter that reports the service's boolean; setStreamVolume makes the same
     * call but always returns true.
     */
    public boolean setVolume(int volume) {
        boolean setVolume = false;
        try {
            setVolume = mService.setVolume(volume);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return setVolume;
    }

    /**
     * Void request like flush: a remote failure is printed and swallowed, and the caller gets no
     * result.
     */
    public void simulateFlush() {
        try {
            mService.simulateFlush();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the skip flag with no result; a RemoteException is printed and never reaches the
     * caller.
     */
    public void skipAdbConfirm(boolean skip) {
        try {
            mService.skipAdbConfirm(skip);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
