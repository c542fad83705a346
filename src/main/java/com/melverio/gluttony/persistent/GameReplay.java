/*
 * Records and replays a sequence of scoop ids in a random-access file with an in-memory buffer.
 * Recording starts with resume false, which truncates the file to its header and positions after
 * it. saveScoop fills the buffer and writes it whenever it is full, saveBuffer writes the partial
 * remainder, and saveHead then stores the header with the current count. Replay starts with resume
 * true, which reads the header. readScoop refills the buffer from the file and returns one id per
 * call, and seek jumps to any scoop index. IO errors are printed and otherwise ignored.
 */
package com.melverio.gluttony.persistent;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * File layout is a 20-byte header of five ints (score, hp, baseMul, bonusMul, scoop count), then
 * one byte per scoop.
 */
public class GameReplay {

	public static final int HEADER_LEN = 20;
	
	/**
	 * Header values read on resume or set by the setters. saveHead writes its arguments instead of
	 * these fields.
	 */
	private int score = 0;
	private int hp = 0;
	private int baseMul = 0;
	private int bonusMul = 0;
	private int scoopNum = 0;
	
	/**
	 * Scoops read or saved since construction or the last seek. Compared with scoopNum, the
	 * recorded total, to stop replay.
	 */
	private int scoopCount = 0;
	
	private RandomAccessFile replayFile = null;
	private byte[] buffer = null;
	private int bufferLength = 0;
	/**
	 * During replay, lastRead is the number of valid bytes in buffer and bufIndex is the next one
	 * to return. During recording, bufIndex is the number of bytes pending.
	 */
	private int lastRead = 0;
	private int bufIndex = 0;
	
	public GameReplay(RandomAccessFile racc, boolean resume, int bufferLen){
		replayFile = racc;
		this.bufferLength = bufferLen;
		buffer = new byte[bufferLen];
		bufIndex = 0;
		if(resume){
			try {
				// After the five readInt calls the file pointer sits at byte 20, so the first
				// readScoop reads scoop data.
				this.replayFile.seek(0);
				this.score = replayFile.readInt();
				this.hp = replayFile.readInt();
				this.baseMul = replayFile.readInt();
				this.bonusMul = replayFile.readInt();
				this.scoopNum = replayFile.readInt();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}else{
			this.baseMul = 1;
			try {
				// Drops any scoop bytes left from an earlier recording but keeps room for the
				// header, which saveHead fills in later.
				replayFile.setLength(HEADER_LEN);
				replayFile.seek(HEADER_LEN);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		scoopCount = 0;
		lastRead = 0;

	}

	public void seek(int scoopMark){
		this.scoopCount = scoopMark;
		// Bytes read ahead from the old position are dropped.
		bufIndex = 0;
		lastRead = 0;
		try {
			// Each scoop is one byte after the header, so mark 5 seeks to byte 25.
			replayFile.seek(scoopMark + HEADER_LEN);
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	public int readScoop(){
		if(bufIndex < lastRead){
			scoopCount++;
			// buffer holds bytes, so the id comes back sign-extended, in the range -128 to 127.
			return buffer[bufIndex++];
		}else if (scoopCount >= this.scoopNum){
			return -1;
		}else{ 
			try {
				int rd = replayFile.read(buffer);
				if(rd <= 0){
					// Marks the replay as exhausted, so later calls return -1 at the scoopNum
					// check without touching the file.
					scoopCount = this.scoopNum;
					lastRead = 0;
					bufIndex = 0;
					return -1;
				}
				
				int avaCount = this.scoopNum - scoopCount; //the file may hold more bytes than recorded scoops, read no more than scoopNum
				// For example, with scoopNum 10, scoopCount 8 and 64 bytes read, only 2 are used.
				if(rd > avaCount){
					rd = avaCount;
				}
				
				lastRead = rd;
				bufIndex = 0;
				scoopCount++;
				return buffer[bufIndex++];						
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}
		}
	}
	
	public void saveScoop(int scoopid) {
		scoopCount++;
		// A full buffer is written only when the next id arrives. That id then starts a fresh
		// buffer, so up to bufferLength ids stay unwritten until saveBuffer.
		if(bufIndex < bufferLength){
			buffer[bufIndex++] = (byte)scoopid;
		}else{
			try {
				replayFile.write(buffer);
				bufIndex = 0;
				buffer[bufIndex++] = (byte)scoopid;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	public void saveBuffer(){
		try {
			// Writes only the pending bytes at the current file pointer. Call it before saveHead
			// so that the data on disk matches the count saveHead records.
			replayFile.write(buffer, 0, bufIndex);
			bufIndex = 0;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void clearBuffer(){
		// Discards pending ids without writing them. scoopCount is not reduced.
		bufIndex = 0;
	}

	public void saveHead(int score, int hp, int baseMul, int bonusMul) {
		try {
			replayFile.seek(0);
			replayFile.writeInt(score);
			replayFile.writeInt(hp);
			replayFile.writeInt(baseMul);
			replayFile.writeInt(bonusMul);
			// The stored count is scoopCount, the number saved so far, not the scoopNum field.
			replayFile.writeInt(scoopCount);			 	
			// Moves the pointer back past the scoop data, so later saves append after it rather
			// than over it.
			replayFile.skipBytes(scoopCount);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	
	

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getHp() {
		return hp;
	}

	public void setHp(int hp) {
		this.hp = hp;
	}

	public int getBaseMul() {
		return baseMul;
	}

	public void setBaseMul(int baseMul) {
		this.baseMul = baseMul;
	}

	public int getBonusMul() {
		return bonusMul;
	}

	public void setBonusMul(int bonusMul) {
		this.bonusMul = bonusMul;
	}

	public int getScoopNum() {
		return scoopNum;
	}
	
	public void setScoopNum(int scoopNum) {
		this.scoopNum = scoopNum;
	}
	
	public int getAvailable(){
		return this.scoopNum - this.scoopCount;
	}
	
	public void close(){
		try {
			replayFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Truncates the file to zero length but leaves it open. close must still be called.
	 */
	public void delete(){
		try {
			replayFile.setLength(0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
}
