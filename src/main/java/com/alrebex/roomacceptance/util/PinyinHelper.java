/*
 * Converts Chinese text to pinyin with each syllable capitalized, and compares strings using
 * Chinese-locale collation. The constructor sets pinyin4j to lowercase, toneless output, then
 * loads a polyphone dictionary from an asset into polyphoneDict. That map goes from a pinyin
 * spelling to the words in which a character takes that reading. convertToPinyin keeps characters
 * up to 128 as they are and converts the rest. It settles characters with several readings by
 * testing nearby substrings against the dictionary and falls back to the first reading.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.roomacceptance.base.BaseApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Collator;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * String排序工具
 */
public class PinyinHelper {


    /**
     * Collator for the Chinese locale, used only by compare.
     */
    private Collator collator = Collator.getInstance(Locale.CHINA);


    /**
     * Reduces the collator's result to -1, 0 or 1; a pair that is not less is compared a second
     * time.
     */
    public int compare(String left, String right) {

        if (collator.compare(left, right) < 0) {
            return -1;
        } else if (collator.compare(left, right) > 0) {
            return 1;
        }

        return 0;
    }


    private HanyuPinyinOutputFormat pinyinFormat;


    /**
     * Reads the asset on the calling thread and needs the BaseApplication instance to exist
     * already.
     */
    public PinyinHelper() {
        pinyinFormat = new HanyuPinyinOutputFormat();
        pinyinFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
        pinyinFormat.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);

        //加载多音字库
        loadDictionary("duoyinzi_dic.txt");
    }

    /**
     * Keyed by a toneless pinyin spelling with "v" in place of ü; each value is the fixed-size
     * list parsed from one dictionary line.
     */
    private HashMap<String, List<String>> polyphoneDict = new HashMap<>();

    /**
     * Upper-cases only the first character, so "shang" becomes "Shang". Null gives null and an
     * empty string gives an empty string.
     */
    private String capitalize(String line) {
        if (line == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        char[] charArray = line.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            char c = charArray[i];
            if (i == 0) {
                result.append(String.valueOf(c).toUpperCase());
            } else {
                result.append(c);
            }
        }

        return result.toString();
    }

    /**
     * 把中文转成拼音（上海 >>> ShangHai）
     */
    public String convertToPinyin(String chs) {
        // chs must not be null. Each character adds at most one syllable or one character to the
        // result.
        StringBuilder stringBuilder = new StringBuilder();
        char[] charArray = chs.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            char c = charArray[i];
            // Covers ASCII and also char 128, which are appended unchanged.
            if (c <= 128) {
                stringBuilder.append(charArray[i]);
            } else {
                String[] hanyuPinyinStringArray = null;
                try {
                    hanyuPinyinStringArray = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, pinyinFormat);
                    //拿不到，说明是特殊字符
                    if (hanyuPinyinStringArray == null) {
                        stringBuilder.append(c);
                        continue;
                    }
                    if (hanyuPinyinStringArray.length == 1) {
                        String temVal = hanyuPinyinStringArray[0];
                        // pinyin4j writes ü as "u:" in this format, so for example "lu:" becomes
                        // "Lv".
                        if (temVal.contains("u:")) {
                            temVal = temVal.replace("u:", "v");
                        }
                        stringBuilder.append(capitalize(temVal));
                    } else if (hanyuPinyinStringArray[0].equals(hanyuPinyinStringArray[1])) {
                        stringBuilder.append(capitalize(hanyuPinyinStringArray[0]));
                    } else {
                        //多音字的情况。那么就需要取多音字库了

                        int pos = chs.length();

                        //这里可以由用户指定所需要的拼音，例如选取长江（chang jiang），而不是身高（zhang gao）
                        //如果不指定的话，那么输出的就是第一个拼音
                        boolean isDuoyin = false;
                        // pos is the length of the whole string, and every window must end inside
                        // it. For each reading in order, five windows around position i are tried:
                        // [i,i+3), [i,i+2), [i-2,i+1), [i-1,i+1) and [i-1,i+2). The first reading
                        // whose word list contains any window wins. For "长江" with i = 0, the first
                        // window overruns, and the second tests "长江" against the list of each
                        // reading.
                        for (String hanyuPinyinString : hanyuPinyinStringArray) {
                            //找到偏移量i到前后3或2或1个字符串是否在多音字字库中
                            String temVal = hanyuPinyinString;
                            if (temVal.contains("u:")) {
                                temVal = temVal.replace("u:", "v");
                            }

                            List<String> polyphoneList = polyphoneDict.get(temVal);


                            int end = i + 3;
                            if (end <= pos) {
                                String word = chs.substring(i, end);
                                if (polyphoneList != null && polyphoneList.contains(word)) {
                                    stringBuilder.append(capitalize(temVal));
                                    isDuoyin = true;
                                    break;
                                }
                            }
                            end = i + 2;
                            if (end <= pos) {
                                String word = chs.substring(i, end);
                                if (polyphoneList != null && polyphoneList.contains(word)) {
                                    stringBuilder.append(capitalize(temVal));
                                    isDuoyin = true;
                                    break;
                                }
                            }
                            int start = i - 2;
                            end = i + 1;
                            if (start >= 0 && end <= pos) {
                                String word = chs.substring(start, end);
                                if (polyphoneList != null && polyphoneList.contains(word)) {
                                    stringBuilder.append(capitalize(temVal));
                                    isDuoyin = true;
                                    break;
                                }
                            }
                            start = i - 1;
                            end = i + 1;
                            if (start >= 0 && end <= pos) {
                                String word = chs.substring(start, end);
                                if (polyphoneList != null && polyphoneList.contains(word)) {
                                    stringBuilder.append(capitalize(temVal));
                                    isDuoyin = true;
                                    break;
                                }
                            }

                            start = i - 1;
                            end = i + 2;
                            if (start >= 0 && end <= pos) {
                                String word = chs.substring(start, end);
                                if (polyphoneList != null && polyphoneList.contains(word)) {
                                    stringBuilder.append(capitalize(temVal));
                                    isDuoyin = true;
                                    break;
                                }
                            }
                        }

                        // No window matched, so the first reading is used.
                        if (!isDuoyin) {
                            if (hanyuPinyinStringArray.length > 0) {
                                String temVal = hanyuPinyinStringArray[0];
                                if (temVal.contains("u:")) {
                                    temVal = temVal.replace("u:", "v");
                                }
                                stringBuilder.append(capitalize(temVal));
                            } else {
                                stringBuilder.append(String.valueOf(c));
                            }
                        }
                    }
                } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                    // On this exception nothing is appended for the character, so it disappears
                    // from the output.
                    badHanyuPinyinOutputFormatCombination.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Each non-empty line has the key before the first "#" and space-separated words after it; any
     * text after a second "#" is ignored. A later line with the same key replaces the earlier one.
     * An IOException, such as a missing asset, is printed and leaves the dictionary empty or
     * partial.
     */
    private void loadDictionary(String file) {
        Context context = BaseApplication.getInstance().getApplicationContext();
        BufferedReader bufferedReader = null;
        try {
            InputStreamReader inputStream = new InputStreamReader(context.getResources().getAssets().open(file));
            bufferedReader = new BufferedReader(inputStream);
            do {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                if (!TextUtils.isEmpty(line)) {
                    String[] data = line.split("#");
                    String key = data[0];
                    String val = data[1];
                    if (val != null) {
                        List<String> list = Arrays.asList(val.split(" "));
                        polyphoneDict.put(key, list);
                    }
                }
            } while (true);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the reader in every case; closing it also closes the underlying asset stream.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
