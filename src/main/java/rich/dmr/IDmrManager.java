/*
 * Declares the binder calls of the DMR radio service. Getters read the radio's state and setters
 * change it. Every setter except setCommonCommand returns a boolean answer from the service. Every
 * method can throw RemoteException when the remote call fails, so callers must handle it on each
 * call. No argument is checked or converted here: values reach the service exactly as passed.
 */
package rich.dmr;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The binder interface of the device's DMR radio service, as DmrManager calls it.
 */
public interface IDmrManager extends IInterface {

    /**
     * Returns nothing, so the caller gets no answer about whether the flush took effect;
     * simulateFlush has the same shape.
     */
    void flush() throws RemoteException;

    int getBand() throws RemoteException;

    int getChannelMode() throws RemoteException;

    int getColorCode() throws RemoteException;

    int getContactType() throws RemoteException;

    boolean getDigitalInfo() throws RemoteException;

    boolean getDigitalSimulateInfo() throws RemoteException;

    boolean getDigitalVoiceInfo() throws RemoteException;

    /**
     * The key is a long here as in setEncrypt and setEncryptKey, so a value read can be passed
     * back without narrowing.
     */
    long getEncryptKey() throws RemoteException;

    int getEncryptSw() throws RemoteException;

    int getGroup() throws RemoteException;

    /**
     * The group list travels as one String both here and in setGroupList; the interface fixes no
     * format for it.
     */
    String getGroupList() throws RemoteException;

    int getInboundSlot() throws RemoteException;

    int getLocalId() throws RemoteException;

    int getMicGain() throws RemoteException;

    int getMode() throws RemoteException;

    boolean getModuleInit() throws RemoteException;

    int getMonitor() throws RemoteException;

    int getOutbountSlot() throws RemoteException;

    int getPower() throws RemoteException;

    int getPowerSave() throws RemoteException;

    int getReceiveFrequency() throws RemoteException;

    int getReceiveSubcode() throws RemoteException;

    int getReceiveType() throws RemoteException;

    int getRelay() throws RemoteException;

    boolean getSignal() throws RemoteException;

    boolean getSimulateInfo() throws RemoteException;

    boolean getSms() throws RemoteException;

    int getSq() throws RemoteException;

    int getTransmitContact() throws RemoteException;

    int getTransmitFrequency() throws RemoteException;

    int getTransmitSubcode() throws RemoteException;

    int getTransmitType() throws RemoteException;

    boolean getVersion() throws RemoteException;

    int getVolume() throws RemoteException;

    /**
     * One boolean chooses between opening and closing; openOrCloseAdb takes the same form.
     */
    boolean openCloseDmrApp(boolean open) throws RemoteException;

    boolean openOrCloseAdb(boolean open) throws RemoteException;

    boolean removeGroup(int group) throws RemoteException;

    /**
     * Takes a call id, a direction and the text in that order, and answers with the service's
     * boolean result.
     */
    boolean sendSms(int callId, int direction, String value) throws RemoteException;

    boolean setBand(int band) throws RemoteException;

    boolean setCancelState(int cancelState) throws RemoteException;

    boolean setChannelMode(int channelMode) throws RemoteException;

    boolean setColorCode(int colorCode) throws RemoteException;

    /**
     * The only setter answering with a String rather than a boolean: the service's reply to a
     * command and value pair.
     */
    String setCommonCommand(String command, String value) throws RemoteException;

    boolean setContactType(int contactType) throws RemoteException;

    /**
     * Takes no argument, unlike the value setters around it; setDigitalSimulateChannel and
     * setSimulateChannel are the same.
     */
    boolean setDigitalChannel() throws RemoteException;

    boolean setDigitalSimulateChannel() throws RemoteException;

    /**
     * Sets a type and a key in one call, while setEncryptKey changes only the key and setEncryptSw
     * its own value.
     */
    boolean setEncrypt(int encryptType, long encryptKey) throws RemoteException;

    boolean setEncryptKey(long encryptKey) throws RemoteException;

    boolean setEncryptSw(int encryptSw) throws RemoteException;

    boolean setEnhance(int mode, int value) throws RemoteException;

    boolean setGroup(int group) throws RemoteException;

    /**
     * Counterpart of getGroupList, taking the whole list as a single String; removeGroup takes a
     * single int instead.
     */
    boolean setGroupList(String groupList) throws RemoteException;

    boolean setHeadSetMic(int headSetMic) throws RemoteException;

    boolean setInboundSlot(int inboundSlot) throws RemoteException;

    boolean setLocalId(int localId) throws RemoteException;

    boolean setMicGain(int micGain) throws RemoteException;

    boolean setMode(int mode) throws RemoteException;

    boolean setMonitor(int monitor) throws RemoteException;

    boolean setOutbountSlot(int outbountSlot) throws RemoteException;

    boolean setPolite(int polite) throws RemoteException;

    boolean setPower(int power) throws RemoteException;

    boolean setPowerSave(int powerSave) throws RemoteException;

    boolean setReceiveFrequency(int receiveFrequency) throws RemoteException;

    boolean setReceiveSubcode(int receiveSubcode) throws RemoteException;

    boolean setReceiveType(int receiveType) throws RemoteException;

    boolean setRelay(int relay) throws RemoteException;

    boolean setSimulateChannel() throws RemoteException;

    boolean setSq(int sq) throws RemoteException;

    boolean setTransmitBreak(int transmitBreak) throws RemoteException;

    boolean setTransmitContact(int transmitContact) throws RemoteException;

    boolean setTransmitFrequency(int transmitFrequency) throws RemoteException;

    boolean setTransmitInfo(boolean transmitInfo) throws RemoteException;

    boolean setTransmitSubcode(int transmitSubcode) throws RemoteException;

    boolean setTransmitType(int transmitType) throws RemoteException;

    boolean setVolume(int volume) throws RemoteException;

    void simulateFlush() throws RemoteException;

    /**
     * Returns nothing, so the caller cannot learn from this call whether the skip was applied.
     */
    void skipAdbConfirm(boolean skip) throws RemoteException;
}
