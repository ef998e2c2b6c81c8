/*
 * Keeps highscores in the record store Highscores.dat, one record per entry holding a UTF name
 * followed by an int score. Each method opens the store by name and closes it again before
 * returning normally. Reads enumerate all records through a comparator that sorts by score,
 * highest first, and take at most ten. The constructor and resetHighscores both fall back to
 * createStore, which seeds three default entries.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * This class handles the top-ten list logic, saving
 * it into a store and updating it.
 */
public class topTenList {
	
	private RecordStore store = null;
	private RecordEnumeration enumeration = null;
	private RecordComparator comparator = null;
	
	public topTenList(){
		try{
			// Opening with create set to false throws a RecordStoreException when the store does
			// not exist, which triggers seeding; otherwise the store is closed at once.
			this.store = RecordStore.openRecordStore("Highscores.dat",false);
			this.store.closeRecordStore();
		} catch (RecordStoreException e) {
			this.createStore();
		}
	}
	
	//creates a record store for the highscores with a fresh list
	public final void createStore(){
		try{
			this.store = RecordStore.openRecordStore("Highscores.dat",true);
			this.store.closeRecordStore();
			// Seeds default entries with scores 30, 20 and 10; addScore reopens the store itself.
			addScore(30,"Pekka Peluri");
			addScore(20,"Kalle K\u00e4si");
			addScore(10,"Aku Ankka");
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public final boolean resetHighscores(){
		try{
			// Returns false when deletion fails, for example when no store exists. createStore
			// runs either way, so a seeded store exists afterwards.
			RecordStore.deleteRecordStore("Highscores.dat");
		} catch (RecordStoreException e){
			e.printStackTrace();
			//if something goes wrong, just try to create it.
			createStore();
			return false;
		}
		createStore();
		return true;
	}
	
	//add a new score and name into store
	public final void addScore(int score, String name) throws RecordStoreException, IOException{
		// Records are only ever added, never removed or trimmed, so the store keeps every
		// submitted score and the readers cut the list at ten.
		this.store = RecordStore.openRecordStore("Highscores.dat",false);
		
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		
		DataOutputStream dout = new DataOutputStream(bout);

		// Record layout is writeUTF's two-byte length and modified UTF-8 name, then the four-byte
		// score; both readers and both comparators depend on this order.
		dout.writeUTF(name);
		dout.writeInt(score);
		dout.flush();	
		
		byte[] data = bout.toByteArray();
		this.store.addRecord(data,0,data.length);
		
		bout.close();
		dout.close();
		this.store.closeRecordStore();
	}
	
	//get names and scores from record store and create highscore text
	public final String getHighscoresText() throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException, IOException{
		this.store = RecordStore.openRecordStore("Highscores.dat",false);
		// Every record is read into this one 300-byte buffer, and din.reset moves the stream back
		// to offset 0 after each entry.
		byte[] recordStoreEntry = new byte[300];
		ByteArrayInputStream bin = new ByteArrayInputStream(recordStoreEntry);
		DataInputStream din = new DataInputStream(bin);
		StringBuffer highscore = new StringBuffer();
		//comparing entries by values
	    this.comparator = new RecordComparator(){
			private byte[] recordBuffer = new byte[300];
			private ByteArrayInputStream byteStream = null;
			private DataInputStream dataStream = null;
			// Reads the score from each record, skipping the name. The one <= two branch is
			// reached only when one < two and returns FOLLOWS, so higher scores come first. Equal
			// scores, or records that fail to parse, compare as equivalent and come in no fixed
			// order.
			public final int compare(byte[] val1, byte[] val2) {
				try {
					int length = Math.max(val1.length, val2.length);
					if (length > this.recordBuffer.length){
						this.recordBuffer = new byte[length];
					}
					
					this.byteStream = new ByteArrayInputStream(val1);
					this.dataStream = new DataInputStream(this.byteStream);

					this.dataStream.readUTF();
					int one = this.dataStream.readInt();
					
					this.byteStream = new ByteArrayInputStream(val2);
					this.dataStream = new DataInputStream(this.byteStream);

					this.dataStream.readUTF();
					int two = this.dataStream.readInt();
					
					//descending
					if(one == two){
						return RecordComparator.EQUIVALENT;
					} else if(one <= two){
						return RecordComparator.FOLLOWS;
					} else {
						return RecordComparator.PRECEDES;
					}
				} catch (Exception e){
					return RecordComparator.EQUIVALENT;
				}
			}	
			};
		this.enumeration = this.store.enumerateRecords(null, comparator, false);
		// Numbering starts at 1 and stops after the tenth line, each line formatted like "1. name
		// 30".
		int count = 1; 
		while(this.enumeration.hasNextElement()){
			if(count < 11){
				//read name and score of the next record
				this.store.getRecord(this.enumeration.nextRecordId(), recordStoreEntry, 0);
				highscore.append(count++ +". ");
				highscore.append(din.readUTF()+" ");
				highscore.append(din.readInt());
				highscore.append("\n");
				
				din.reset();
			} else {
				break;
			}
		}
		din.close();
		bin.close();
		this.store.closeRecordStore();
		return highscore.toString();
	}
	public final int[] getScores() throws RecordStoreException, IOException{
		// Slots beyond the stored entries stay 0. With only the three seeds, scores[3] to
		// scores[9] are 0, so any positive score beats scores[9].
		int[] scores = new int[10];
		for(int i = 0; i < 10 ; i++){
			scores[i] = 0;
		}
		this.store = RecordStore.openRecordStore("Highscores.dat",false);
		
		byte[] recordStoreEntry = new byte[300];
		ByteArrayInputStream bin = new ByteArrayInputStream(recordStoreEntry);
		DataInputStream din = new DataInputStream(bin);
		// Same score-descending order as the comparator in getHighscoresText.
		this.comparator = new RecordComparator(){
			private byte[] recordBuffer = new byte[300];
			private ByteArrayInputStream byteStream = null;
			private DataInputStream dataStream = null;
			public final int compare(byte[] val1, byte[] val2) {
				try {
					int length = Math.max(val1.length, val2.length);
					if (length > this.recordBuffer.length){
						this.recordBuffer = new byte[length];
					}
					
					this.byteStream = new ByteArrayInputStream(val1);
					this.dataStream = new DataInputStream(this.byteStream);

					this.dataStream.readUTF();
					int one = this.dataStream.readInt();
					
					this.byteStream = new ByteArrayInputStream(val2);
					this.dataStream = new DataInputStream(this.byteStream);

					this.dataStream.readUTF();
					int two = this.dataStream.readInt();
					
					//descending
					if(one == two){
						return RecordComparator.EQUIVALENT;
					} else if(one <= two){
						return RecordComparator.FOLLOWS;
					} else {
						return RecordComparator.PRECEDES;
					}
				} catch (Exception e){
					return RecordComparator.EQUIVALENT;
				}
			}	
			};
		this.enumeration = this.store.enumerateRecords(null, comparator, false);
		int count = 0; 
		while(this.enumeration.hasNextElement()){
			if(count < 10){
				//read name and score of the next record
				this.store.getRecord(this.enumeration.nextRecordId(), recordStoreEntry, 0);
				din.readUTF();
				scores[count++] = din.readInt();
				
				din.reset();
			} else {
				break;
			}
		}
		din.close();
		bin.close();
		this.store.closeRecordStore();
		return scores;
	}
}
