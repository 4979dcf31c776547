/*
 * Stores and restores one byte, state, as the only record of the "saveload" record store, and
 * passes sound calls on to the player owned by the canvas controller. save first mutes that player
 * whenever the controller's state is nonzero, then writes. persist(true) recreates the store so
 * the byte lands in record 1. persist(false) reads record 1 back into state if a record was ever
 * added, and otherwise leaves state at its default of 1. Errors are printed and never thrown.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class SaveManager
{
    public byte state;
    public byte flags;
    public MidiPlayer player;
    private GameCanvas canvas;
    
    public SaveManager(final GameCanvas canvas) {
        this.canvas = canvas;
        this.state = 1;
        this.flags = 0;
        this.player = new MidiPlayer();
    }
    
    public void save() {
        this.canvas.controller.player.setMuted(this.canvas.controller.state != 0);
        this.persist(true);
    }
    
    public void playSound(final int id, final int loopCount) {
        this.canvas.controller.player.play(id, loopCount);
    }
    
    public void releaseSound() {
        this.canvas.controller.player.release();
    }
    
    public void persist(final boolean save) {
        try {
            final RecordStore openRecordStore = RecordStore.openRecordStore("saveload", true);
            // getNextRecordID minus one is the id of the last added record. A value of 0 means the
            // store is fresh and there is nothing to load.
            final int lastRecordId = -1 + openRecordStore.getNextRecordID();
            if (save) {
                // The store is closed first because deleteRecordStore fails on a store that is
                // still open.
                openRecordStore.closeRecordStore();
                RecordStore.deleteRecordStore("saveload");
                final RecordStore recordStore = RecordStore.openRecordStore("saveload", true);
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                dataOutputStream.writeByte(this.state);
                dataOutputStream.flush();
                recordStore.addRecord(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.toByteArray().length);
                recordStore.closeRecordStore();
                byteArrayOutputStream.reset();
                byteArrayOutputStream.close();
                System.out.println("save ok");
                return;
            }
            if (lastRecordId != 0) {
                final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(openRecordStore.getRecord(1));
                final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                this.state = dataInputStream.readByte();
                dataInputStream.reset();
                openRecordStore.closeRecordStore();
                dataInputStream.close();
                System.out.println("load ok");
                return;
            }
            openRecordStore.closeRecordStore();
        }
        catch (Exception ex) {
            System.out.println("Save Error1=" + save + ":" + ex.toString());
        }
    }
}
