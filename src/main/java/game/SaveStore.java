package game;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

import unnamed.TileLayer;

public final class SaveStore
{
    public static final boolean saveGame()
    {
        final String recordName = "tzzs";
        RecordStore openRecordStore = null;
        try
        {
            openRecordStore = RecordStore.openRecordStore(recordName, true);
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            // The write order here is the save format; any reader must consume the same fields in
            // the same sequence.
            GameScreen.saveState(dataOutputStream);
            BattleMap.saveState(dataOutputStream);
            final TileLayer level = BattleMap.mapLayer;
            final DataOutputStream person = dataOutputStream;
            final TileLayer tileLayer = level;
            // A failure writing the layer offsets is only logged, so the save goes on without them
            // and the record is shorter than normal.
            try
            {
                person.writeInt(tileLayer.offsetX);
                person.writeInt(tileLayer.offsetY);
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
            if (openRecordStore.getNumRecords() <= 0)
            {
                openRecordStore.addRecord(byteArray, 0, byteArray.length);
            }
            else
            {
                // Record stores number records from 1, so record 1 is the single save slot once it
                // exists.
                openRecordStore.setRecord(1, byteArray, 0, byteArray.length);
            }
            openRecordStore.closeRecordStore();
            return true;
        }
        catch (Exception e)
        {
            // Any storage or stream failure closes the store and reports false instead of throwing,
            // leaving the caller to decide what to show.
            try
            {
                if (openRecordStore != null)
                {
                    openRecordStore.closeRecordStore();
                }
            }
            catch (Exception ex)
            {
            }
            return false;
        }
    }

    /**
     * Opening with create set to true makes an empty store on first call, which reports no save.
     */
    public static boolean hasSave()
    {
        boolean exists = false;
        try
        {
            final RecordStore openRecordStore = RecordStore.openRecordStore("tzzs", true);
            boolean hasRecords;
            if (openRecordStore.getNumRecords() <= 0)
            {
                hasRecords = false;
            }
            else
            {
                hasRecords = true;
            }
            exists = hasRecords;
            openRecordStore.closeRecordStore();
        }
        catch (InvalidRecordIDException ex)
        {
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return exists;
    }
}
