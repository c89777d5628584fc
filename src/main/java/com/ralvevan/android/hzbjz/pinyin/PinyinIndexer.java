/*
 * Turns a list of Pinyinizable objects into a display list that is sorted by pinyin and split into
 * letter sections. buildSortedList wraps each object with the tokenized pinyin of its text and
 * sorts the wrappers with the shared PinyinComparator. It then moves entries whose text does not
 * start with a–z to the end, and inserts a header wrapper before each run of a new first
 * character, writing the header's index into the caller's map. Each PinyinItemWrapper becomes
 * either a content entry or a header through one setter call.
 */
package com.ralvevan.android.hzbjz.pinyin;

import android.support.annotation.NonNull;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The indexer for building a sorted list
 */
public class PinyinIndexer {
    /**
     * The default letter which will be put at the end of the sorted list
     */
    private final static String DEFAULT_LETTER = "#";

    /**
     * Build a sorted list by list
     * @param src The original list
     * @param letterIndexMap The map output parameter,
     *                       used for saving the positions of each letter
     * @return The sorted list
     */
    public static List<PinyinItemWrapper> buildSortedList(List<? extends Pinyinizable> src, Map<Character, Integer> letterIndexMap) {
        List<PinyinItemWrapper> resultList = null;

        if (src != null) {
            resultList = new ArrayList<>(src.size());
        } else {
            // A null source returns a new empty list and leaves letterIndexMap untouched.
            return new ArrayList<>(0);
        }

        for (Pinyinizable obj : src) {
            // Null elements are dropped, so the result can be shorter than src.
            if (obj == null) continue;

            PinyinItemWrapper wrapper = new PinyinItemWrapper();
            // The stored text is each token's pinyin, lower-cased and followed by a space, so
            // tokens SHAN and ABC give "shan abc ". An empty text gives an empty string.
            wrapper.setPinyin(PinyinTokenizer.buildTokenizeString(obj.getPinyinizableText()), obj);

            resultList.add(wrapper);
        }

        sortAndGroup(resultList, letterIndexMap);

        return resultList;
    }

    /**
     * Sorting must happen before header insertion, because a header is placed wherever the first
     * character changes between neighbours.
     */
    private static void sortAndGroup(List<PinyinItemWrapper> src, Map<Character, Integer> letterIndexMap) {
        if (src != null && src.size() > 0) {
            Collections.sort(src, PinyinComparator.getInstance());
            insertLetterHeaders(src, letterIndexMap);
        }
    }

    private static void insertLetterHeaders(List<PinyinItemWrapper> src, Map<Character, Integer> letterIndexMap) {
        if (src == null || src.size() <= 0) {
            return;
        }

        // Moves 'default letter' items to the tail of list
        List<PinyinItemWrapper> defaultLetterItems = new ArrayList<>();
        for (PinyinItemWrapper item : src) {
            String pinyin = item.getPinyin().text;
            if (pinyin == null || pinyin.length() == 0) {
                pinyin = DEFAULT_LETTER;
            }

            // The text is already lower-cased, so only a–z count as letters. Digits, symbols, '#'
            // and unconverted characters go to the tail.
            char firstLetter = pinyin.charAt(0);
            if (firstLetter < 'a' || firstLetter > 'z') {
                defaultLetterItems.add(item);
            }
        }

        // removeAll matches by equals, which PinyinItemWrapper does not override, so exactly these
        // instances are removed. Appending them again keeps their sorted order among themselves.
        src.removeAll(defaultLetterItems);
        int tailStartIndex = src.size();
        if (defaultLetterItems.size() > 0) {
            src.addAll(tailStartIndex, defaultLetterItems);
        }

        // Inserts letter headers
        if (letterIndexMap != null) {
            // Headers are inserted only when a map is given. With a null map the list holds
            // content entries only, still with the non-letter entries at the tail.
            char prevLetter = 0;
            for (int i = 0; i < src.size(); ++i) {
                String pinyin = src.get(i).getPinyin().text;
                if (pinyin == null || pinyin.length() == 0) {
                    pinyin = DEFAULT_LETTER;
                }

                char curLetter = pinyin.charAt(0);
                // Worked example: sorted texts "an ", "ba ", "bo ", "1 " become [a-header, an,
                // b-header, ba, bo, 1-header, 1 ], and the map gets A→0, B→2 and '1'→5.
                if (prevLetter == 0 || prevLetter != curLetter) {
                    prevLetter = curLetter;
                    PinyinItemWrapper letterItem = new PinyinItemWrapper();
                    letterItem.setLetter(String.valueOf(curLetter), i);
                    // Inserting at i shifts the current entry to i+1. The extra increment plus the
                    // loop step moves past it, so the entry is not examined twice.
                    src.add(i, letterItem);

                    // Keys are upper-cased while the header text stays lower-case, and a
                    // non-letter such as '1' maps to itself. A later header with the same key
                    // would overwrite the earlier index.
                    letterIndexMap.put(Character.toUpperCase(curLetter), i);

                    ++i;
                } else {
                    prevLetter = curLetter;
                }
            }
        }
    }

    /**
     * The comparator for ordering letter items, with a shared instance.
     */
    public static class PinyinComparator implements Comparator<PinyinItemWrapper> {
        /**
         * Created lazily by getInstance and reused by every sort.
         */
        private static PinyinComparator instance = null;

        private Collator collator;

        public static PinyinComparator getInstance() {
            if (instance == null) {
                instance = new PinyinComparator();
            }
            return instance;
        }

        public PinyinComparator() {
            // IDENTICAL strength keeps strings that differ only in case or accents distinct.
            // Canonical decomposition lets composed and decomposed accented forms compare alike.
            this.collator = Collator.getInstance(Locale.ENGLISH);
            collator.setStrength(Collator.IDENTICAL);
            collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
        }

        @NonNull
        private PinyinTokenizer.TokenizeResult getPinyinOrDefault(PinyinItemWrapper wrapper) {
            PinyinTokenizer.TokenizeResult result = null;
            if (wrapper == null) {
                // A missing wrapper or missing pinyin, as on header entries, sorts as an ASCII
                // "#".
                result = new PinyinTokenizer.TokenizeResult(PinyinTokenizer.Token.TYPE_ASCII, DEFAULT_LETTER);
            } else {
                result = wrapper.getPinyin();
                if (result == null) {
                    result = new PinyinTokenizer.TokenizeResult(PinyinTokenizer.Token.TYPE_ASCII, DEFAULT_LETTER);
                }
            }
            return result;
        }

        @Override
        public int compare(PinyinItemWrapper o1, PinyinItemWrapper o2) {
            if (o1 == null || o2 == null) {
                // A null argument compares equal to anything.
                return 0;
            }

            PinyinTokenizer.TokenizeResult r1 = getPinyinOrDefault(o1);
            PinyinTokenizer.TokenizeResult r2 = getPinyinOrDefault(o2);

            String t1 = r1.text;
            String t2 = r2.text;
            int comp = this.collator.compare(t1, t2);

            // When a pinyin entry and an ASCII entry share their first character and the pinyin
            // one would sort first, the result is negated so the ASCII entry comes first. For
            // example, pinyin "ba " against ASCII "bz" gives a negative collator result, which
            // becomes positive. Other type pairs keep the collator order.
            if (r1.type == PinyinTokenizer.Token.TYPE_PINYIN && r2.type == PinyinTokenizer.Token.TYPE_ASCII
                    && comp < 0
                    || r1.type == PinyinTokenizer.Token.TYPE_ASCII && r2.type == PinyinTokenizer.Token.TYPE_PINYIN
                    && comp > 0) {
                String pinyin1 = t1;
                String pinyin2 = t2;
                if (pinyin1.length() > 0 && pinyin2.length() > 0
                        && pinyin1.charAt(0) == pinyin2.charAt(0)) {
                    comp = -comp;
                }
            }

            return comp;
        }
    }

    /**
     * The class for describing an item of the list, the item can be a content item, or a letter item,
     * if a pinyin has been set, it is a content item, if a letter has been set, it is a letter item.
     */
    public static class PinyinItemWrapper {
        private static final String KEY_PINYIN = "pinyin";
        private static final String KEY_ITEM = "item";
        private static final String KEY_LETTER = "letter";

        /**
         * Guards both setters, so a wrapper becomes either a content entry or a header, never
         * both, and is never reset.
         */
        private boolean itemSet;
        private Map<String, Object> data;

        public PinyinItemWrapper() {
            this.itemSet = false;
            this.data = new HashMap<>();
        }

        public boolean isLetterItem() {
            // Header status depends only on the letter key, which only setLetter writes.
            return this.data.containsKey(KEY_LETTER);
        }

        /**
         * Set the pinyin of an item, and the pinyin comes from the result of Pinyinizable.getPinyinizableText
         * @param pinyin
         */
        public void setPinyin(PinyinTokenizer.TokenizeResult pinyin, Object obj) {
            if (this.itemSet) {
                throw new IllegalStateException("PinyinItemWrapper can be set ONLY ONCE.");
            }

            this.data.put(KEY_PINYIN, pinyin);
            this.data.put(KEY_ITEM, obj);
            this.itemSet = true;
        }

        /**
         * Set the letter of a letter item.
         * @param letter
         * @param position
         */
        public void setLetter(String letter, int position) {
            if (this.itemSet) {
                throw new IllegalStateException("PinyinItemWrapper can be set ONLY ONCE.");
            }

            this.data.put(KEY_LETTER, letter);
            // The position is stored with the letter itself as key, so getLetterPosition finds it
            // only when given the same letter.
            this.data.put(letter, position);
            this.itemSet = true;
        }

        public PinyinTokenizer.TokenizeResult getPinyin() {
            return (PinyinTokenizer.TokenizeResult) this.data.get(KEY_PINYIN);
        }

        public Object getObject() {
            return this.data.get(KEY_ITEM);
        }

        public String getLetter() {
            return (String) this.data.get(KEY_LETTER);
        }

        public int getLetterPosition(String letter) {
            Integer index = (Integer) this.data.get(letter);
            // -1 means no position is stored under that key, as on content entries or when a
            // different letter is asked for.
            return index == null ? -1 : index;
        }
    }
}
