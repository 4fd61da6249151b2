/*
 * Implements IDmrManager by storing each setter's argument in a public field and answering each
 * getter from that field. The channel kind is one field: setDigitalChannel, setSimulateChannel and
 * setDigitalSimulateChannel each overwrite it, and getDigitalInfo, getSimulateInfo and
 * getDigitalSimulateInfo each test it for one value. The transmitting flag drives getSignal, and
 * also getDigitalVoiceInfo on a digital or mixed channel. Closing the module clears that flag.
 * sendSms appends to messages only while the module is open. getSms turns true after the first
 * message and stays true, as no method here empties the list.
 */
package rich.dmr;

import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the device's DMR radio service (the IDmrManager binder the radio firmware offers).
 * It keeps every value it is given and answers the getters from them. Channel kinds: "digital",
 * "simulate" (analog) and "digital simulate" (mixed). The module is up between
 * openCloseDmrApp(true) and openCloseDmrApp(false); keying the transmitter or sending a message
 * needs it up. There is no other radio on air, so the only signal is its own transmission.
 * The group list is kept as comma-separated group numbers.
 */
public class DmrRadioService extends Binder implements IDmrManager {

    public static final int CHANNEL_NONE = 0;
    public static final int CHANNEL_DIGITAL = 1;
    public static final int CHANNEL_SIMULATE = 2;
    public static final int CHANNEL_DIGITAL_SIMULATE = 3;

    public int band;
    public int channelMode;
    public int colorCode;
    public int contactType;
    public long encryptKey;
    public int encryptSw;
    public int group;
    public String groupList = "";
    public int inboundSlot;
    public int localId;
    public int micGain;
    public int mode;
    public int monitor;
    public int outbountSlot;
    public int power;
    public int powerSave;
    public int receiveFrequency;
    public int receiveSubcode;
    public int receiveType;
    public int relay;
    public int sq;
    public int transmitContact;
    public int transmitFrequency;
    public int transmitSubcode;
    public int transmitType;
    public int volume;
    public int cancelState;
    public int headSetMic;
    public int polite;
    public int transmitBreak;
    public final Map<Integer, Integer> enhance = new HashMap<>();
    public final Map<String, String> commands = new HashMap<>();
    /** Each sent message as "callId,direction,value". */
    public final List<String> messages = new ArrayList<>();
    public int channel = CHANNEL_NONE;
    public boolean moduleOpen;
    public boolean transmitting;
    public boolean adbOpen;
    public boolean adbConfirmSkipped;
    public int flushCount;
    public int simulateFlushCount;

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public void flush() {
        flushCount++;
    }

    @Override
    public int getBand() {
        return band;
    }

    @Override
    public int getChannelMode() {
        return channelMode;
    }

    @Override
    public int getColorCode() {
        return colorCode;
    }

    @Override
    public int getContactType() {
        return contactType;
    }

    @Override
    public boolean getDigitalInfo() {
        return channel == CHANNEL_DIGITAL;
    }

    @Override
    public boolean getDigitalSimulateInfo() {
        return channel == CHANNEL_DIGITAL_SIMULATE;
    }

    @Override
    public boolean getDigitalVoiceInfo() {
        return transmitting && (channel == CHANNEL_DIGITAL || channel == CHANNEL_DIGITAL_SIMULATE);
    }

    @Override
    public long getEncryptKey() {
        return encryptKey;
    }

    @Override
    public int getEncryptSw() {
        return encryptSw;
    }

    @Override
    public int getGroup() {
        return group;
    }

    @Override
    public String getGroupList() {
        return groupList;
    }

    @Override
    public int getInboundSlot() {
        return inboundSlot;
    }

    @Override
    public int getLocalId() {
        return localId;
    }

    @Override
    public int getMicGain() {
        return micGain;
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public boolean getModuleInit() {
        return moduleOpen;
    }

    @Override
    public int getMonitor() {
        return monitor;
    }

    @Override
    public int getOutbountSlot() {
        return outbountSlot;
    }

    @Override
    public int getPower() {
        return power;
    }

    @Override
    public int getPowerSave() {
        return powerSave;
    }

    @Override
    public int getReceiveFrequency() {
        return receiveFrequency;
    }

    @Override
    public int getReceiveSubcode() {
        return receiveSubcode;
    }

    @Override
    public int getReceiveType() {
        return receiveType;
    }

    @Override
    public int getRelay() {
        return relay;
    }

    @Override
    public boolean getSignal() {
        return transmitting;
    }

    @Override
    public boolean getSimulateInfo() {
        return channel == CHANNEL_SIMULATE;
    }

    @Override
    public boolean getSms() {
        return !messages.isEmpty();
    }

    @Override
    public int getSq() {
        return sq;
    }

    @Override
    public int getTransmitContact() {
        return transmitContact;
    }

    @Override
    public int getTransmitFrequency() {
        return transmitFrequency;
    }

    @Override
    public int getTransmitSubcode() {
        return transmitSubcode;
    }

    @Override
    public int getTransmitType() {
        return transmitType;
    }

    /** The module reports its version once it is up. */
    @Override
    public boolean getVersion() {
        return moduleOpen;
    }

    @Override
    public int getVolume() {
        return volume;
    }

    @Override
    public boolean openCloseDmrApp(boolean open) {
        moduleOpen = open;
        if (!open) {
            transmitting = false;
        }
        return true;
    }

    @Override
    public boolean openOrCloseAdb(boolean open) {
        adbOpen = open;
        return true;
    }

    @Override
    public boolean removeGroup(int group) {
        List<String> groups = new ArrayList<>(Arrays.asList(groupList.split(",")));
        boolean removed = groups.remove(String.valueOf(group));
        groupList = String.join(",", groups);
        return removed;
    }

    @Override
    public boolean sendSms(int callId, int direction, String value) {
        if (!moduleOpen) {
            return false;
        }
        messages.add(callId + "," + direction + "," + value);
        return true;
    }

    @Override
    public boolean setBand(int band) {
        this.band = band;
        return true;
    }

    @Override
    public boolean setCancelState(int cancelState) {
        this.cancelState = cancelState;
        return true;
    }

    @Override
    public boolean setChannelMode(int channelMode) {
        this.channelMode = channelMode;
        return true;
    }

    @Override
    public boolean setColorCode(int colorCode) {
        this.colorCode = colorCode;
        return true;
    }

    /** Keeps the value under the command and answers the value it held before (null if none). */
    @Override
    public String setCommonCommand(String command, String value) {
        return commands.put(command, value);
    }

    @Override
    public boolean setContactType(int contactType) {
        this.contactType = contactType;
        return true;
    }

    @Override
    public boolean setDigitalChannel() {
        channel = CHANNEL_DIGITAL;
        return true;
    }

    @Override
    public boolean setDigitalSimulateChannel() {
        channel = CHANNEL_DIGITAL_SIMULATE;
        return true;
    }

    @Override
    public boolean setEncrypt(int encryptType, long encryptKey) {
        this.encryptSw = encryptType;
        this.encryptKey = encryptKey;
        return true;
    }

    @Override
    public boolean setEncryptKey(long encryptKey) {
        this.encryptKey = encryptKey;
        return true;
    }

    @Override
    public boolean setEncryptSw(int encryptSw) {
        this.encryptSw = encryptSw;
        return true;
    }

    @Override
    public boolean setEnhance(int mode, int value) {
        enhance.put(mode, value);
        return true;
    }

    @Override
    public boolean setGroup(int group) {
        this.group = group;
        return true;
    }

    @Override
    public boolean setGroupList(String groupList) {
        this.groupList = groupList;
        return true;
    }

    @Override
    public boolean setHeadSetMic(int headSetMic) {
        this.headSetMic = headSetMic;
        return true;
    }

    @Override
    public boolean setInboundSlot(int inboundSlot) {
        this.inboundSlot = inboundSlot;
        return true;
    }

    @Override
    public boolean setLocalId(int localId) {
        this.localId = localId;
        return true;
    }

    @Override
    public boolean setMicGain(int micGain) {
        this.micGain = micGain;
        return true;
    }

    @Override
    public boolean setMode(int mode) {
        this.mode = mode;
        return true;
    }

    @Override
    public boolean setMonitor(int monitor) {
        this.monitor = monitor;
        return true;
    }

    @Override
    public boolean setOutbountSlot(int outbountSlot) {
        this.outbountSlot = outbountSlot;
        return true;
    }

    @Override
    public boolean setPolite(int polite) {
        this.polite = polite;
        return true;
    }

    @Override
    public boolean setPower(int power) {
        this.power = power;
        return true;
    }

    @Override
    public boolean setPowerSave(int powerSave) {
        this.powerSave = powerSave;
        return true;
    }

    @Override
    public boolean setReceiveFrequency(int receiveFrequency) {
        this.receiveFrequency = receiveFrequency;
        return true;
    }

    @Override
    public boolean setReceiveSubcode(int receiveSubcode) {
        this.receiveSubcode = receiveSubcode;
        return true;
    }

    @Override
    public boolean setReceiveType(int receiveType) {
        this.receiveType = receiveType;
        return true;
    }

    @Override
    public boolean setRelay(int relay) {
        this.relay = relay;
        return true;
    }

    @Override
    public boolean setSimulateChannel() {
        channel = CHANNEL_SIMULATE;
        return true;
    }

    @Override
    public boolean setSq(int sq) {
        this.sq = sq;
        return true;
    }

    @Override
    public boolean setTransmitBreak(int transmitBreak) {
        this.transmitBreak = transmitBreak;
        return true;
    }

    @Override
    public boolean setTransmitContact(int transmitContact) {
        this.transmitContact = transmitContact;
        return true;
    }

    @Override
    public boolean setTransmitFrequency(int transmitFrequency) {
        this.transmitFrequency = transmitFrequency;
        return true;
    }

    /** Keying fails while the module is down; releasing always succeeds. */
    @Override
    public boolean setTransmitInfo(boolean transmitInfo) {
        if (transmitInfo && !moduleOpen) {
            return false;
        }
        transmitting = transmitInfo;
        return true;
    }

    @Override
    public boolean setTransmitSubcode(int transmitSubcode) {
        this.transmitSubcode = transmitSubcode;
        return true;
    }

    @Override
    public boolean setTransmitType(int transmitType) {
        this.transmitType = transmitType;
        return true;
    }

    @Override
    public boolean setVolume(int volume) {
        this.volume = volume;
        return true;
    }

    @Override
    public void simulateFlush() {
        simulateFlushCount++;
    }

    @Override
    public void skipAdbConfirm(boolean skip) {
        adbConfirmSkipped = skip;
    }
}
