package com.ralvevan.android.hzbjz.pinyin;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The tokenizer which converts chinese characters to pinyin.
 */
class PinyinTokenizer {
    /**
     * Only this range is looked up as Han; any other char of 256 or above becomes TYPE_OTHER
     * without a lookup.
     */
    private static final char HAN_START = '\u4e00';
    private static final char HAN_END   = '\u9fff';

    private final boolean enabled;

    /**
     * Polyphonic characters whose pronunciation is fixed when they start a string,
     * sorted for binary search; PINYIN_TABLE holds the matching pinyin.
     */
    private static final char[] POLYPHONE_CHARS = { '\u4e50', '\u4ec7', '\u5355', '\u6734', '\u89e3' };
    /**
     * Each row holds zero-padded ASCII bytes for the char at the same index in POLYPHONE_CHARS, so
     * both arrays must keep the same order and length.
     */
    private static final byte[][] PINYIN_TABLE  = {
            { 89, 85, 69, 0, 0, 0 },            // YUE
            { 81, 73, 85, 0, 0, 0 },            // QIU
            { 83, 72, 65, 78, 0, 0 },           // SHAN
            { 80, 73, 65, 79, 0, 0 },           // PIAO
            { 88, 73, 69, 0, 0, 0 },            // XIE
    };

    private static PinyinTokenizer instance = null;

    protected PinyinTokenizer(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Created lazily under the class lock, so buildTokenizeString always shares one enabled
     * instance.
     */
    private synchronized static PinyinTokenizer getInstance() {
        if (instance == null) {
            instance = new PinyinTokenizer(true);
        }

        return instance;
    }

    /**
     * Classify a character, see {@link Token#type} for more details.
     * @param c The character
     * @param i The index of the character
     * @param outToken The output parameter
     */
    private void classifyChar(char c, int i, @NonNull Token outToken) {
        outToken.source = Character.toString(c);

        // Anything below 256 counts, not just 7-bit ASCII, and such a char keeps itself as its
        // pinyin.
        if (c < 256) {
            outToken.type = Token.TYPE_ASCII;
            outToken.pinyin = outToken.source;
        } else if (c >= HAN_START && c <= HAN_END) {
            // The fixed reading applies only at index 0 of the whole input, so a leading space or
            // other char falls through to the normal lookup.
            if (i == 0) {
                int idx = -1;
                int lo = 0;
                int hi = POLYPHONE_CHARS.length - 1;
                int comp = -1;
                // Single-char strings compare in the same order as their char values, so this
                // binary search needs POLYPHONE_CHARS sorted ascending. comp starts at -1, so an
                // empty table never matches.
                while (lo <= hi) {
                    idx = (lo + hi) / 2;
                    String refCh = Character.toString(POLYPHONE_CHARS[idx]);
                    comp = outToken.source.compareTo(refCh);
                    if (comp == 0) {
                        break;
                    } else if (comp > 0) {
                        lo = idx + 1;
                    } else {
                        hi = idx - 1;
                    }
                }

                // idx is only meaningful here, where the loop stopped on a match.
                if (comp == 0) {
                    outToken.type = Token.TYPE_PINYIN;

                    StringBuilder builder = new StringBuilder();
                    int j = 0;
                    while (j < PINYIN_TABLE[idx].length) {
                        byte ch = PINYIN_TABLE[idx][j];
                        // Zero bytes pad the row, and the first one ends the pinyin.
                        if (ch == 0) break;

                        builder.append((char) ch);
                        ++j;
                    }

                    outToken.pinyin = builder.toString();
                    return;
                }
            }

            String pinyin = HanyuPinyinHelper.getInstance().getHanyuPinyinString(c);
            // A null or empty lookup leaves the char as TYPE_OTHER, with itself as its pinyin.
            if (pinyin != null && pinyin.length() > 0) {
                outToken.type = Token.TYPE_PINYIN;
                outToken.pinyin = pinyin;
            } else {
                outToken.type = Token.TYPE_OTHER;
                outToken.pinyin = outToken.source;
            }
        } else {
            outToken.type = Token.TYPE_OTHER;
            outToken.pinyin = outToken.source;
        }
    }

    /**
     * Get all tokens of each character of a string.
     * For each token, continuous characters of same token type make an unit,
     * in case of the TYPE_PINYIN, each character will be an unit.
     * @param str The string to be converted
     * @return Result tokens
     */
    public ArrayList<Token> getTokens(String str) {
        final ArrayList<Token> tokens = new ArrayList<>();

        // Disabled or empty input yields an empty list, never null.
        if (!enabled || TextUtils.isEmpty(str)) return tokens;

        // Starting as ASCII lets a leading TYPE_OTHER char open a run, because the builder is
        // still empty.
        int lastType = Token.TYPE_ASCII;
        int len = str.length();
        StringBuilder asciiBuilder = new StringBuilder();

        for (int i = 0; i < len; ++i) {
            char ch = str.charAt(i);

            // Spaces end the current run and are never emitted. lastType is kept, so "a b" gives
            // two ASCII tokens, "a" and "b".
            if (ch == ' ') {
                if (asciiBuilder.length() > 0) {
                    addToken(asciiBuilder, tokens, lastType);
                }

                continue;
            }

            if (ch < 256) {
                // A pending TYPE_OTHER run is flushed before an ASCII run starts.
                if (lastType != Token.TYPE_ASCII && asciiBuilder.length() > 0) {
                    addToken(asciiBuilder, tokens, lastType);
                }

                asciiBuilder.append(ch);
                lastType = Token.TYPE_ASCII;
                continue;
            }

            Token token = new Token();
            classifyChar(ch, i, token);

            // Each pinyin char becomes its own token, so "ab中c" gives "ab", then the char, then
            // "c".
            if (token.type == Token.TYPE_PINYIN) {
                if (asciiBuilder.length() > 0) {
                    addToken(asciiBuilder, tokens, lastType);
                }

                tokens.add(token);
                lastType = token.type;
            } else if (lastType == token.type || asciiBuilder.length() == 0) {
                asciiBuilder.append(ch);
                lastType = token.type;
            } else {
                addToken(asciiBuilder, tokens, lastType);
                asciiBuilder.append(ch);
                lastType = token.type;
            }
        }

        // Flushes the run still open at the end of the string.
        if (asciiBuilder.length() > 0) addToken(asciiBuilder, tokens, lastType);

        return tokens;
    }

    private void addToken(StringBuilder builder, ArrayList<Token> tokens, int type) {
        String s = builder.toString();
        tokens.add(new Token(type, s, s));
        // Clears the builder so the next run can reuse it.
        builder.setLength(0);
    }

    /**
     * Build a string that consists of the lower-cased pinyin of all tokens of the original string,
     * separated by spaces, together with a type. The type is TYPE_OTHER if the first token is of
     * that type, otherwise TYPE_PINYIN if any pinyin token exists, otherwise TYPE_ASCII if any
     * ASCII token exists, otherwise -1.
     * @param str The original string which want to be tokenized
     * @return the TokenizeResult
     */
    public static TokenizeResult buildTokenizeString(String str) {
        ArrayList<Token> tokens = PinyinTokenizer.getInstance().getTokens(str);
        StringBuilder result = new StringBuilder();

        // Stays -1 when there are no tokens, and the text is then "".
        int firstType = -1;
        boolean breakLoop = false;
        for (int i = 0; i < tokens.size(); ++i) {
            Token token = tokens.get(i);
            if (!breakLoop) {
                switch (token.type) {
                    case Token.TYPE_ASCII:
                        firstType = Token.TYPE_ASCII;
                        break;
                    case Token.TYPE_PINYIN:
                        firstType = Token.TYPE_PINYIN;
                        breakLoop = true;
                        break;
                    case Token.TYPE_OTHER:
                        // TYPE_OTHER decides the type only as the first token. Later, it is
                        // ignored and scanning continues.
                        if (i == 0) {
                            firstType = Token.TYPE_OTHER;
                            breakLoop = true;
                        }
                        break;
                    default:
                        break;
                }
            }

            // Every token, the last one included, is followed by a space, so two tokens give
            // "zhang san ".
            result.append(token.pinyin.toLowerCase(Locale.ROOT)).append(" ");
        }

        return new TokenizeResult(firstType, result.toString());
    }

    /**
     * The merged pinyin text of a string and its type.
     */
    public static class TokenizeResult {
        public int type;
        public String text;

        public TokenizeResult(int type, String text) {
            this.type = type;
            this.text = text;
        }
    }

    /**
     * The structure of one character's info
     */
    public static class Token {
        /**
         * A constant for the token type of an ASCII character.
         */
        public static final int TYPE_ASCII  = 1;

        /**
         * A constant for the token type of a pinyin character.
         */
        public static final int TYPE_PINYIN = 2;

        /**
         * A constant for the token type of a character which is not ASCII nor pinyin.
         */
        public static final int TYPE_OTHER  = 3;

        public static final String SPACE = " ";

        /**
         * TYPE_ASCII: The character is an ASCII character;
         * TYPE_PINYIN: The character is a Chinese character, and the pinyin is the conversion result
         * TYPE_OTHER: The character is not an ASCII character and can not be converted to pinyin
         */
        public int type;
        public String source;
        public String pinyin;

        public Token() {
        }

        public Token(int type, String source, String pinyin) {
            this.type = type;
            this.source = source;
            this.pinyin = pinyin;
        }
    }
}
