/*
 * Saves and detects a game snapshot in the RMS record store "tzzs". saveGame writes the GameScreen
 * state, BattleMap state, the map layer offsets, GameActor static state and then the player, so a
 * loader must read them back in that same order. The bytes are added as the first record or
 * replace record 1. hasSave reports whether any record exists.
 */
package game;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;


public final class SaveStore
{
    public static final boolean saveGame()
    {
        final String recordName = "tzzs";
        RecordStore store = null;
        try
        {
            // Passing true creates the store if it does not exist yet.
            store = RecordStore.openRecordStore(recordName, true);
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            GameScreen.saveState(dataOutputStream);
            BattleMap.saveState(dataOutputStream);
            // A failure writing the offsets is only printed, and the save still goes ahead.
            try
            {
                dataOutputStream.writeInt(BattleMap.mapLayer.offsetX);
                dataOutputStream.writeInt(BattleMap.mapLayer.offsetY);
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
            GameActor.saveState(dataOutputStream);
            GameScreen.player.save(dataOutputStream);
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            dataOutputStream.close();
            byteArrayOutputStream.close();
            // The save lives in the first record; create it on the first save
            if (store.getNumRecords() <= 0)
            {
                store.addRecord(byteArray, 0, byteArray.length);
            }
            else
            {
                store.setRecord(1, byteArray, 0, byteArray.length);
            }
            store.closeRecordStore();
            return true;
        }
        catch (Exception e)
        {
            // Any storage or stream failure closes the store and reports false instead of throwing,
            // leaving the caller to decide what to show.
            try
            {
                if (store != null)
                {
                    store.closeRecordStore();
                }
            }
            catch (Exception ex)
            {
            }
            return false;
        }
    }

    public static boolean hasSave()
    {
        boolean exists = false;
        try
        {
            // Opening with create set to true makes an empty store on the first check, which then
            // reports false.
            final RecordStore store = RecordStore.openRecordStore("tzzs", true);
            exists = store.getNumRecords() > 0;
            store.closeRecordStore();
        }
        catch (InvalidRecordIDException ex)
        {
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Any exception leaves the result false.
        return exists;
    }
}
