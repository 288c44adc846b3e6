/*
 * Loads stage definitions from XML assets into four difficulty lists and one infinity list, and
 * reads map and block grids from comma-separated asset files. A single shared instance, created on
 * the first getInstance call, holds these lists. loadStageData for a level, or loadInfinityData,
 * must run before the count, lookup and open/clear queries on that list return anything. While a
 * difficulty file is parsed, each stage's saved rank, clear, pay and time values are merged in
 * from DataBaseManager, and some stages are marked playable. Level code 0 picks easy, 1 picks
 * normal and 2 picks hard; any other value picks crazy.
 */
package com.cysavik.game.adam.jellymahjongHD;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GameDataManager {

	/**
	 * Set on the first getInstance call and then reused, so every caller shares the same stage
	 * lists.
	 */
	private static GameDataManager INSTANCE = null;
	private DataBaseManager dataBaseManager;
	
	/**
	 * enCrypto XORs scores with both keys and deCrypto removes them; changing either key makes
	 * values stored earlier decode to different numbers.
	 */
	private int key1 = 1102; // 암호키 1 
	private int key2 = 468;	 // 암호키 2
	
	/**
	 * Filled by loadStageData(context, 0) in file order, so the stageNum used by the getters is a
	 * position in this list, not the ID attribute.
	 */
	private ArrayList<StageData> stageDataListEasy;
	private ArrayList<StageData> stageDataListNormal;
	private ArrayList<StageData> stageDataListHard;
	private ArrayList<StageData> stageDataListCrazy;
	/**
	 * Filled by loadInfinityData in file order and indexed by level in getInfinityData.
	 */
	private ArrayList<StageData> infinityDataList;
	
	/**
	 * GameDataManager 생성자.<br>
	 */
	private GameDataManager(){
		
		this.stageDataListEasy = new ArrayList<StageData>();
		this.stageDataListNormal = new ArrayList<StageData>();
		this.stageDataListHard = new ArrayList<StageData>();
		this.stageDataListCrazy = new ArrayList<StageData>();
		this.infinityDataList = new ArrayList<StageData>();
		// Kept so that loadStageData can read each stage's saved progress.
		this.dataBaseManager = DataBaseManager.getInstance();
	}
	
	/**
	 * GameDataManager의 인스턴스를 가져옵니다.<br>
	 * @return GameDataManager 인스턴스
	 */
	public static GameDataManager getInstance(){
		if(INSTANCE==null){
			INSTANCE = new GameDataManager();
		}
		return INSTANCE;
	}

	/**
	 * 각 난이도 스테이지의 개수를 가져옵니다.<br>
	 * @param level 스테이지 난이도
	 * @return 난이도 스테이지 개수
	 */
	public int getStageCount(int level){
		int stageCount = 0;
		// Any level other than 0, 1 or 2, negative values included, counts the crazy list.
		switch(level){
		case 0:
			stageCount = this.stageDataListEasy.size(); break;
		case 1:
			stageCount = this.stageDataListNormal.size(); break;
		case 2:
			stageCount = this.stageDataListHard.size(); break;
		default:
			stageCount = this.stageDataListCrazy.size(); break;
		}
		
		return stageCount;
	}
	
	/**
	 * 무한 스테이지의 레벨 개수를 가져옵니다.<br>
	 * @return 레벨 개수
	 */
	public int getInfinityLevelCount(){
		return this.infinityDataList.size();
	}
	/**
	 * 스테이지의 클리어 여부를 가져옵니다.<br>
	 * @param stageNum 스테이지 넘버
	 * @param level 스테이지 난이도
	 * @return	클리어 여부
	 */
	public boolean getIsClear(int stageNum, int level){
		StageData stageData;
		// stageNum is a zero-based list index; an index outside the list makes ArrayList.get throw
		// IndexOutOfBoundsException.
		if(level==0) 		stageData = this.stageDataListEasy.get(stageNum);
		else if(level==1) 	stageData = this.stageDataListNormal.get(stageNum);
		else if(level==2) 	stageData = this.stageDataListHard.get(stageNum);
		else 				stageData = this.stageDataListCrazy.get(stageNum);
		
		return stageData.isClear;
	}

	/**
	 * 스테이지의 개방 여부를 가져옵니다.<br>
	 * @param stageNum 스테이지 넘버
	 * @param level 스테이지 난이도
	 * @return	개방 여부
	 */
	public boolean getIsOpen(int stageNum, int level){
		StageData stageData;
		if(level==0) 		stageData = this.stageDataListEasy.get(stageNum);
		else if(level==1) 	stageData = this.stageDataListNormal.get(stageNum);
		else if(level==2) 	stageData = this.stageDataListHard.get(stageNum);
		else 				return true;
		
		boolean isOpen = false;
		// A stage opens when the cheat flag is set, when it is cleared or paid for, or when
		// loadStageData marked it playable.
		if(Data.isCheat || stageData.isClear || stageData.isPay || stageData.isPlay){
			isOpen = true;
		} else {
			isOpen = false;
		}
		return isOpen;
	}
	
	/**
	 * 무한 스테이지 래벨 정보를 가져옵니다.<br>
	 * @param level 레벨 번호
	 * @return 해당 level의 게임스테이지
	 */
	public StageData getInfinityData(int level){
		StageData stageData;

		// Levels past the last entry reuse the last one; with 10 entries, level 15 returns entry
		// 9.
		int maxLevel = this.infinityDataList.size()-1;
		if(level>maxLevel){
			stageData = this.infinityDataList.get(maxLevel);
		} else {
			stageData = this.infinityDataList.get(level);
		}
		return stageData;
	}
	
	/**
	 * 해당 스테이지의 기본 정보를 가져옵니다.<br>
	 * @param stageNum 스테이지 번호
	 * @param level 스테이지 난이도
	 * @return 스테이지 정보
	 */
	public StageData getStageData(int stageNum, int level){
		StageData stageData = null;
		if(level==0) 		stageData = this.stageDataListEasy.get(stageNum);
		else if(level==1) 	stageData = this.stageDataListNormal.get(stageNum);
		else if(level==2) 	stageData = this.stageDataListHard.get(stageNum);
		else 				stageData = this.stageDataListCrazy.get(stageNum);
		
		return stageData;
	}
	
	/**
	 * 맵 정보를 받아옵니다.<br>
	 * @param context 어플리케이션 컨텍스트
	 * @param filename 파일 이름
	 * @return 맵 정보 (0,1)
	 */
	public boolean[][] loadBlackHole(Context context, String filename){
		AssetManager am = context.getAssets();
		StringBuilder sb = new StringBuilder();
		String str = null;
		boolean result[][] = null;
		byte buff[] = new byte[4096];
		int len = 0;
		
		// The name is resolved under the assets folder "map/"; try-with-resources closes the
		// stream.
		try (InputStream is = am.open("map/" + filename)) {
			while (((len = is.read(buff)) != -1)) {
				// Each chunk read is decoded with the platform default charset and appended.
				sb.append(new String(buff, 0, len));
			}
			
			str = sb.toString();
			
		} catch (IOException e) {e.printStackTrace();}
		
		// Rows split on newline. The column split below also treats comma, NUL and carriage return
		// as separators, and String.split drops the trailing empty piece a "\r" leaves.
		String dataLine[] = str.split("\n");
		
		for(int idxLine=0; idxLine<dataLine.length; idxLine++){
			String subString[] = dataLine[idxLine].split("[,\n\0\r]");
			for(int idxColumn=0; idxColumn<subString.length; idxColumn++){
				if(idxLine == 0 && idxColumn == 0){
					// The grid is sized from the line count and the first row's column count, so
					// every row must have at most as many columns as the first; a 3-line file
					// whose first row is "1,0,1" gives a 3x3 grid.
					result = new boolean[dataLine.length][subString.length];
				}
				
				// Only the exact text "1" marks a cell; any other text, including "1" with spaces,
				// gives false.
				if(subString[idxColumn].equals("1")){
					result[idxLine][idxColumn] = true; 
				} else {
					result[idxLine][idxColumn] = false;
				}
			}
			
		}
		return result;
	}

	/**
	 * 블럭종류를 받아옵니다.<br>
	 * @param context 어플리케이션 컨텍스트
	 * @param filename 파일 이름
	 * @param blockKind 블럭 종류
	 * @return 블럭 정보 (0: 빈칸, 1~blockKind: 블럭 종류)
	 */
	public int[][] loadBlockData(Context context, String filename, int blockKind){
		
		AssetManager am = context.getAssets();
		StringBuilder sb = new StringBuilder();
		String str = null;
		int result[][] = null;
		byte buff[] = new byte[4096];
		int len = 0;
		
		// Same reading and splitting as loadBlackHole, but from the "block/" asset folder.
		try (InputStream is = am.open("block/"+filename)) {
			while (((len = is.read(buff)) != -1)) {
				sb.append(new String(buff, 0, len));
			}
			str = sb.toString();
			
		} catch (IOException e) {e.printStackTrace();}
		
		String dataLine[] = str.split("\n");
		
		for(int idxLine=0; idxLine<dataLine.length; idxLine++){
			String subString[] = dataLine[idxLine].split("[,\n\0\r]");
			for(int idxColumn=0; idxColumn<subString.length; idxColumn++){
				if(idxLine == 0 && idxColumn == 0){
					result = new int[dataLine.length][subString.length];
				}
				if(subString[idxColumn].equals("1")){
					// Math.random()*blockKind lies in [0, blockKind), so the cast plus one gives
					// 1..blockKind; with blockKind 4, a draw of 0.6 gives (int)2.4+1 = 3. Each
					// marked cell gets its own random kind.
					result[idxLine][idxColumn] = (int) (Math.random()*blockKind)+1;
					
				} else {
					result[idxLine][idxColumn] = 0;
				}
			}
		}
		return result;
	}
	
	/**
	 * 게임난이도 별 stage정보를 읽습니다.<br>
	 * @param context 어플리케이션 컨텍스트
	 * @param level 스테이지 난이도
	 */
	public void loadStageData(Context context, int level){
		AssetManager am = context.getAssets();
		StageData stageData = null;
		
		// True while the next stage lacking clear or pay status should be made playable; it starts
		// true so the first such stage opens.
		boolean isFirstPlay = true;
		// The level's list is emptied first so that reloading does not append the same stages
		// twice.
		if(level==0)		this.stageDataListEasy.clear();
		else if(level==1) 	this.stageDataListNormal.clear();
		else if(level==2) 	this.stageDataListHard.clear();
		else 				this.stageDataListCrazy.clear();
		
		InputStream is = null;
		try {
			// The level code picks the asset file with the same rule as the getters: 0 easy, 1
			// normal, 2 hard, anything else crazy.
			if(level==0) 		is = am.open("stage_easy.xml");
			else if(level==1) 	is = am.open("stage_normal.xml");
			else if(level==2) 	is = am.open("stage_hard.xml");
			else				is = am.open("stage_crazy.xml");
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();

			parser.setInput(is, "UTF-8");
			
			int eventType = parser.getEventType();

			while(eventType != XmlPullParser.END_DOCUMENT){
				switch(eventType){
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if(parser.getName().equals("StageData")){
						// The StageData root tag sets global effect timings in Data, so each file
						// loaded, infinity included, overwrites the values from the one before.
						Data.moveUpEffectTime 	= 	Integer.valueOf(parser.getAttributeValue(null, "MoveUpEffectTime"));
						Data.blindEffectTime 	= 	Integer.valueOf(parser.getAttributeValue(null, "BlindEffectTime"));
						Data.shakeSuccessTime 	= 	Integer.valueOf(parser.getAttributeValue(null, "ShakeSuccessTime"));
						Data.comboCheckTime 	= 	Integer.valueOf(parser.getAttributeValue(null, "ComboTime"));
					}
					else if(parser.getName().equals("Stage")){
						// A new stage starts at each Stage tag; the MapData and BlockData tags
						// inside it attach to this object until its END_TAG adds it to the list.
						stageData = new StageData();
						stageData.id 					= Integer.valueOf(parser.getAttributeValue(null, "ID"));
						// kind becomes 1 only for the text "change"; any other Kind leaves
						// StageData's default.
						if(parser.getAttributeValue(null, "Kind").equals("change")){
							stageData.kind 					= 1;
						}
						
						stageData.limitTime 			= Integer.valueOf(parser.getAttributeValue(null, "LimitTime"));
						stageData.maxMapNum 			= Integer.valueOf(parser.getAttributeValue(null, "MaxMapNum"));
						stageData.mapChangeTime 		= Integer.valueOf(parser.getAttributeValue(null, "MapChangeTime"));
						stageData.clearBlock 			= Integer.valueOf(parser.getAttributeValue(null, "ClearBlock"));
						stageData.blockKind = Integer.valueOf(parser.getAttributeValue(null, "BlockKind"));
						if(parser.getAttributeValue(null, "BlockUpPlay").equals("yes")){
							stageData.isBlockUpPlay = true;
						} else {
							stageData.isBlockUpPlay = false;
						}
						stageData.blockUpTime 			= Integer.valueOf(parser.getAttributeValue(null, "BlockUpTime"));
						stageData.blockUpLine 			= Integer.valueOf(parser.getAttributeValue(null, "BlockUpLine"));
						stageData.blockDownPercent 		= Integer.valueOf(parser.getAttributeValue(null, "BlockDownPercent"));
						stageData.blockDownSpeed 		= Integer.valueOf(parser.getAttributeValue(null, "BlockDownSpeed"));
						stageData.blockDownTime 		= Integer.valueOf(parser.getAttributeValue(null, "BlockDownTime"));

						if(parser.getAttributeValue(null, "BlindPlay").equals("yes")){
							stageData.isBlindPlay = true;
						} else {
							stageData.isBlindPlay = false;
						}
						stageData.blindTime 			= Integer.valueOf(parser.getAttributeValue(null, "BlindTime"));
						stageData.blindEndTime 			= Integer.valueOf(parser.getAttributeValue(null, "BlindEndTime"));
						stageData.level 				= Integer.valueOf(parser.getAttributeValue(null, "Level"));
						
						// 데이터 베이스의 스테이지 정보 가져오기
						DataBaseInfo dbInfo = this.dataBaseManager.getStageDBInfo(context, stageData.id, level);
						// After a cleared or paid stage, the next stage that is neither becomes
						// playable, and the one after it does not. Cleared, none, none opens stage
						// 2 only; cleared, none, cleared, none opens stages 2 and 4. A stage with
						// no saved record does not reset the flag.
						if(dbInfo!=null){
							
							stageData.rank 		= dbInfo.rank;
							stageData.isClear 	= dbInfo.isClear;
							stageData.isPay 	= dbInfo.isPay;
							stageData.time 		= dbInfo.time;
							
							// 클리어 됐거나 구매된 정보만 있으면 열려있으므로 play를 풀어주지 않는다.
							if(stageData.isClear) 		isFirstPlay = true;
							else if(stageData.isPay) 	isFirstPlay = true;
							else if(isFirstPlay){
								stageData.isPlay = true;
								isFirstPlay = false;
							}
						} else {
							if(isFirstPlay){
								stageData.isPlay = true;
								isFirstPlay = false;
							}
						}
					}
					else if(parser.getName().equals("MapData")){
						// MapData tags are appended in document order, so one stage can list
						// several map files.
						stageData.mapFile.add(parser.getAttributeValue(null, "Filename"));
					}
					else if(parser.getName().equals("BlockData")){
						// BlockData holds one file name, so a later BlockData tag in the same
						// stage replaces an earlier one.
						stageData.blockFile 			= parser.getAttributeValue(null, "Filename");
					}
					break;
				case XmlPullParser.END_TAG:
					// The stage is stored only on its closing tag, once all its child tags have
					// been read.
					if(parser.getName().equals("Stage") && stageData != null){
						if(level==0)		this.stageDataListEasy.add(stageData);
						else if(level==1) 	this.stageDataListNormal.add(stageData);
						else if(level==2) 	this.stageDataListHard.add(stageData);
						else 				this.stageDataListCrazy.add(stageData);
					}
					break;
				case XmlPullParser.TEXT:
					break;
				}
				// next() moves to the following parse event; the loop ends when END_DOCUMENT is
				// reached.
				eventType = parser.next();
			}
			
		} catch (IOException e) {
			// A read or parse error ends the load early; stages added before the error stay in the
			// list.
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} finally {
			// Closed on every path, a load that stops early included.
			try {
				if(is != null) is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 무한모드 데이터를 읽습니다.<br>
	 * @param context 어플리케이션 컨텍스트
	 */
	public void loadInfinityData(Context context){
		AssetManager am = context.getAssets();
		StageData stageData = null;
		
		// Emptied first so that a reload replaces the entries instead of appending to them.
		this.infinityDataList.clear();
		
		try (InputStream is = am.open("stage_infinity.xml")) {
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();

			parser.setInput(is, "UTF-8");
			
			int eventType = parser.getEventType();

			while(eventType != XmlPullParser.END_DOCUMENT){
				switch(eventType){
				case XmlPullParser.START_DOCUMENT:
					
					break;
				case XmlPullParser.START_TAG:
					
					// Sets the same global Data timings as the StageData tag in the difficulty
					// files.
					if(parser.getName().equals("StageData")){
						Data.moveUpEffectTime 	= 	Integer.valueOf(parser.getAttributeValue(null, "MoveUpEffectTime"));
						Data.blindEffectTime 	= 	Integer.valueOf(parser.getAttributeValue(null, "BlindEffectTime"));
						Data.shakeSuccessTime 	= 	Integer.valueOf(parser.getAttributeValue(null, "ShakeSuccessTime"));
						Data.comboCheckTime 	= 	Integer.valueOf(parser.getAttributeValue(null, "ComboTime"));
					}
					else if(parser.getName().equals("Level")){
						// Each Level tag is one infinity entry. Unlike loadStageData, there is no
						// database merge and no playable flag here.
						stageData = new StageData();
						stageData.id 					= Integer.valueOf(parser.getAttributeValue(null, "ID"));
						if(parser.getAttributeValue(null, "Kind").equals("change")){
							stageData.kind 					= 1;
						}
						
						// The Score attribute is stored as clearScore, and Grade is stored in
						// place of the difficulty files' Level attribute.
						stageData.clearScore 			= Integer.valueOf(parser.getAttributeValue(null, "Score"));
						stageData.maxMapNum 			= Integer.valueOf(parser.getAttributeValue(null, "MaxMapNum"));
						stageData.mapChangeTime 		= Integer.valueOf(parser.getAttributeValue(null, "MapChangeTime"));
						stageData.itemMaxNum 			= Integer.valueOf(parser.getAttributeValue(null, "ItemMaxNum"));
						stageData.blockKind 			= Integer.valueOf(parser.getAttributeValue(null, "BlockKind"));
						if(parser.getAttributeValue(null, "BlockUpPlay").equals("yes")){
							stageData.isBlockUpPlay = true;
						} else {
							stageData.isBlockUpPlay = false;
						}

						stageData.blockUpTime 			= Integer.valueOf(parser.getAttributeValue(null, "BlockUpTime"));
						stageData.blockUpLine 			= Integer.valueOf(parser.getAttributeValue(null, "BlockUpLine"));
						stageData.blockDownPercent 		= Integer.valueOf(parser.getAttributeValue(null, "BlockDownPercent"));
						stageData.blockDownSpeed 		= Integer.valueOf(parser.getAttributeValue(null, "BlockDownSpeed"));
						stageData.blockDownTime 		= Integer.valueOf(parser.getAttributeValue(null, "BlockDownTime"));

						if(parser.getAttributeValue(null, "BlindPlay").equals("yes")){
							stageData.isBlindPlay = true;
						} else {
							stageData.isBlindPlay = false;
						}
						stageData.blindTime 			= Integer.valueOf(parser.getAttributeValue(null, "BlindTime"));
						stageData.blindEndTime 			= Integer.valueOf(parser.getAttributeValue(null, "BlindEndTime"));
						stageData.grade 				= Integer.valueOf(parser.getAttributeValue(null, "Grade"));
					}
					break;
				case XmlPullParser.END_TAG:
					if(parser.getName().equals("Level") && stageData != null){
						// Entries are added in document order, so the index in getInfinityData
						// follows the order of the file.
						this.infinityDataList.add(stageData);
					}
					break;
				case XmlPullParser.TEXT:
					break;
				}
				eventType = parser.next();
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/*************************************
	 *      데이터 암호화 
	 *************************************/
	/**
	 * 데이터 암호화 (XOR연산) : 입력된 스코어와 암호화 키 값=key1을 XOR 연산한 후, 결과 값과 또 다른 암호화 키 값 = key2를 다시 한번 XOR연산 하여 반환합니다. 
	 * @param score 암호화를 원하는 스코어 값
	 * @return 입력된 스코어를 암호화한 후의 값
	 */
	public int enCrypto(int score)
	{
		int result;
		
		// XOR with key1 and then key2 equals one XOR with key1^key2.
		result = score ^ this.key1;
		result = result^this.key2;
		
		return(result);
	}

	/**
	 * 데이터 해독 (XOR연산) : 입력된 암호화된 스코어를 통해, 그 암호화 되기 전의 스코어로 환원시킵니다.
	 * @param score 암호화된 스코어
	 * @return 암호화된 스코어에 대한 암호화 되기 전의 순수한 스코어 값
	 */
	public int deCrypto(int score)
	{
		int result;
		
		// XOR undoes itself and its order does not matter, so deCrypto(enCrypto(s)) == s for every
		// int s, negative values included.
		result = score ^ this.key2;
		result = result^this.key1;
		
		return(result);
	}
}
