/*
 * Keeps count name and score pairs in memory and mirrors them into record 1 of a record store as
 * one byte buffer. Each slot holds nameLength bytes, one per name character, followed by the score
 * as four little-endian bytes. The constructor opens the store and either writes the blank table
 * or loads the stored one. insert keeps the scores ascending, lowest at index 0, and saves after
 * every call. Store errors are caught and dropped, so the table then works in memory only.
 */
import javax.microedition.rms.RecordStore;

class HighScoreTable {
	
  
  protected String fileName ;
  protected StringBuffer[] names ;
  protected int[] scores ;
  protected byte[] record ;
  protected int count ;
  protected int nameLength ;
  protected RecordStore store ;
	
  protected int recordLength() { return nameLength + 4 ; }
	
  /**
   * For example, count 5 and nameLength 10 give 14-byte slots and a 70-byte buffer.
   */
  protected int bufferSize() { return recordLength() * count ; }
	
  protected void openStore()  {
    try {
      store = RecordStore.openRecordStore(fileName, true);
    }
    catch (Exception e) { }
    
  }
	
  protected boolean isEmpty()  {
    try {
      return (store.getNumRecords() == 0);
    }
    catch (Exception e) { }
    
    
    // we have to assume empty in the case of
    // an error accessing the store
    return true;
  }
	
  public int toUnsigned(byte x) {
    // Masking stops sign extension: byte -1 becomes 255, so ORing it in bytesToInt cannot set the
    // higher bits.
    return (x & 0xFF);
  }
  
  protected int bytesToInt (byte b0, byte b1, byte b2, byte b3) {
    return
      toUnsigned(b0) | 
      (toUnsigned(b1) << 8) | 
      (toUnsigned(b2) << 16) | 
      (toUnsigned(b3) << 24);
  }
	
  protected void readName(StringBuffer name, int i) {
    int offset = i * recordLength();
    
    for (int j = 0; j < nameLength; j++) {
      name.setCharAt(j, (char) record[offset + j]);
    }	
  }
  
  protected int readScore(int i) {
    int offset = i * recordLength() + nameLength;
    
    return bytesToInt(
		      record[offset], 
		      record[offset + 1], 
		      record[offset + 2],	
		      record[offset + 3]);
  }
  
  protected void load()  {
    
    try {
      store.getRecord(1, this.record, 0);
    }
    catch (Exception e) { }
    
    for (int i = 0; i < count; i++) {
      readName(names[i], i);
      scores[i] = readScore(i);
    }
    
  }
  
  protected void writeName(StringBuffer name, int i) {
    
    int offset = i * recordLength();
    
    for (int j = 0; j < nameLength; j++) {
      record[offset + j] = (byte) name.charAt(j);
    }
    	
  }

  protected void writeScore(int score, int i) {
		
    int offset = i * recordLength() + nameLength;
		
    // A score of 300 is written as 44, 1, 0, 0 and read back by readScore as 44 | 1 << 8 = 300. A
    // score of -1 becomes four 0xFF bytes and reads back as -1.
    record[offset] = (byte) (score & 0xFF);
    record[offset + 1] = (byte) ((score >> 8) & 0xFF);
    record[offset + 2] = (byte) ((score >> 16) & 0xFF);
    record[offset + 3] = (byte) ((score >> 24) & 0xFF);
  }
	
  protected void save()  {
    for (int i = 0; i < count; i++) {
      writeName(names[i], i);
      writeScore(scores[i], i);
    }
	
    try {
      if (isEmpty()) {
	// A fresh store has no records, so addRecord creates the single record, which gets ID 1. Later
	// saves overwrite it with setRecord.
	store.addRecord(this.record, 0, bufferSize());
      }
      else {
	store.setRecord(1, this.record, 0, bufferSize());
      }
    }
    catch (Exception e) { }
	
  }
  
  protected void copyName(StringBuffer target, StringBuffer src) {
    clearName(target);
    int n = Math.min(target.length(), src.length());
    
    for (int i = 0; i < n; i++) {
      target.setCharAt(i, src.charAt(i));
    }
  }
  
  protected void setName(StringBuffer target, String src) {
    clearName(target);
    int n = Math.min(target.length(), src.length());
    
    for (int i = 0; i < n; i++) {
      target.setCharAt(i, src.charAt(i));
    }
  }
  
  protected void clearName(StringBuffer target) { 
    for (int i = 0; i < nameLength; i++) target.setCharAt(i, ' ');
  }
  
  public HighScoreTable(String fileName, int count, int nameLength) {
    
    this.fileName = fileName;
    this.count = count;
    this.nameLength = nameLength;
    
    record = new byte[bufferSize()];
    
    names = new StringBuffer[count];
    scores = new int[count];
    
    // Names start as nameLength spaces so setCharAt in the name helpers has valid indexes. Scores
    // start at -1, so any score of 0 or more can enter the table.
    for (int i = 0; i < count; i++) {
      names[i] = new StringBuffer(this.nameLength);
      for (int j = 0; j < this.nameLength; j++) names[i].append(' ');
      scores[i] = -1;
    }
    
    
    openStore();
    
    if (isEmpty()) save()
		     ;
    else load();

  }
  
  /**
   * Each step moves the entry at i down to i - 1, dropping the old lowest, until the score no
   * longer beats the next entry. Inserting 3 into -1, -1, 5 gives -1, 3, 5. A score not above the
   * lowest is not inserted, though the table is still saved.
   */
  public void insert(String name, int score) {
    for (int i = 0; i < count; i++) {
      
      if (score > scores[i]) {
	if (i > 0) {
	  scores[i - 1] =scores[i];
	  copyName(names[i - 1], names[i]);
	}
	scores[i] = score;
	setName(names[i], name);
      }
      else {
	break;
      }
      
    }
    save();
  }
  
  public int getNameLength() { return nameLength; }
  
  public String getName(int i) { return names[i].toString(); }
  
  public int getScore(int i) { return scores[i]; }

}
