/*
 * Loads one language's column of a binary string table into static fields, and formats text with
 * printf-like conversions in which %i inserts a loaded string by key. The table holds a string
 * count and a language count as ints, then an ID and a name for each language, then, for each
 * string, one UTF entry per language in language order. load checks an optional list of two-letter
 * IDs. readTable then keeps the IDs and names of all languages, or of the listed ones only, plus
 * the strings of the chosen language; any failure there clears the table and ends in
 * IllegalArgumentException.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class Palette
{
	private static int stringCount;
	private static int languageCount;
	
	private static String[] languageIds;
	private static String[] languageNames;
	private static String[] strings;
	private static String[] languageList;
	
	/**
	 * Set only after a successful read, so a failed load keeps the previous value while clear
	 * empties the table.
	 */
	private static int currentLanguage;
	
	public static int getCurrentLanguage()
	{
		return currentLanguage;
	}
	
	/**
	 * lang indexes the stream's languages when language is null and the given list otherwise. Each
	 * ID must be two letters from A to Z, so "EN" passes and "en" fails.
	 */
	public static void load(InputStream source, String[] language, int lang)
	{
		// No language list: read every language of the table
		if (language == null)
		{
			languageList = null;
			readTable(source, lang);
			return;
		}
		
		// Check languages
		for (int cnt = 0; cnt < language.length - 1; cnt++)
		{
			for (int cnt2 = cnt + 1; cnt2 < language.length; cnt2++)
			{
				if (language[cnt].equals(language[cnt2]))
					throw new IllegalArgumentException("Duplicate language ID" + language[cnt] + "!");
			}
		}
		
		// Check language ID format
		for (int cnt = 0; cnt < language.length; cnt++)
		{
			if (language[cnt].length() != 2)
				throw new IllegalArgumentException("Illegal format of language ID" + language[cnt] + "!");
		}
		
		// Check lang ID characters
		String validChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		for (int cnt = 0; cnt < language.length; cnt++)
		{
			if (validChars.indexOf(language[cnt].charAt(0)) == -1
					|| validChars.indexOf(language[cnt].charAt(1)) == -1)
				throw new IllegalArgumentException("Language ID" + language[cnt] + " contains illegal character(s)!");
		}
		
		languageList = language;
		readTable(source, lang);
	}
	
	private static void readTable(InputStream source, int lang)
	{
		DataInputStream dis = new DataInputStream(source);

		try
		{
			// Read all languages
			if (languageList == null)
			{
				stringCount = dis.readInt();
				languageCount = dis.readInt();
				
				// Counts outside 1..10000 strings or 1..100 languages throw into the catch below,
				// which clears the table.
				if (stringCount < 1 || stringCount > 10000 || languageCount < 1 || languageCount > 100)
					throw new Exception();

				if (lang < 0 || lang >= languageCount)
					throw new Exception();

				languageIds = new String[languageCount];
				languageNames = new String[languageCount];
				for (int cnt = 0; cnt < languageCount; cnt++)
				{
					languageIds[cnt] = dis.readUTF();
					languageNames[cnt] = dis.readUTF();
				}

				strings = new String[stringCount];
				for (int cnt = 0; cnt < stringCount; cnt++)
				{
					for (int cnt2 = 0; cnt2 < languageCount; cnt2++)
					{
						// Every column is read to move the stream forward, but only the entry at
						// lang is kept.
						String str = dis.readUTF();
						if (cnt2 == lang)
							strings[cnt] = str;
					}
				}
			}

			// Read selected subset of languages
			else
			{
				stringCount = dis.readInt();
				int maxLanguageCount = dis.readInt();
				languageCount = languageList.length;

				// Thrown inside the try, so it also reaches the catch and comes out as the generic
				// message.
				if (maxLanguageCount < languageCount)
					throw new IllegalArgumentException("There are more languages in the language list than in the input stream!");

				if (stringCount < 1 || stringCount > 10000 || languageCount < 1
						|| languageCount > 100)
					throw new Exception();

				if (lang < 0 || lang >= languageCount)
					throw new Exception();

				languageIds = new String[languageCount];
				languageNames = new String[languageCount];
				strings = null;

				// selectedColumn is the stream position of the chosen language. With stream IDs
				// DE, EN, FR, list FR, DE and lang 0, it becomes 2 and languageIds becomes FR, DE.
				int selectedColumn = 0;
				for (int cnt = 0; cnt < maxLanguageCount; cnt++)
				{
					String id = dis.readUTF();
					String name = dis.readUTF();
					for (int cnt2 = 0; cnt2 < languageCount; cnt2++)
					{
						if (languageList[cnt2].equals(id))
						{
							if (languageIds[cnt2] != null)
								throw new IllegalArgumentException("Input stream contains more than one language with identical ID " + id + "!");

							// Store language
							languageIds[cnt2] = id;
							languageNames[cnt2] = name;
							if (cnt2 == lang)
								selectedColumn = cnt;
						}
					}
				}
				// The selected language must be in the input stream
				if (languageIds[lang] == null)
					throw new Exception();

				strings = new String[stringCount];
				for (int cnt = 0; cnt < stringCount; cnt++)
				{
					for (int cnt2 = 0; cnt2 < maxLanguageCount; cnt2++)
					{
						String str = dis.readUTF();
						if (cnt2 == selectedColumn)
							strings[cnt] = str;
					}
				}
			}
		}
		catch (Exception cat)
		{
			clear();
			throw new IllegalArgumentException("Language could not be set!");
		}
		
		currentLanguage = lang;
	}
	
	private static void clear()
	{
		stringCount = 0;
		languageCount = 0;
		languageIds = null;
		languageNames = null;
		strings = null;
	}
	
	public static int getLanguageCount()
	{
		return languageCount;
	}
	
	public static String getLanguageName(int lang)
	{
		return languageNames[lang];
	}
	
	/**
	 * Returns a marker string instead of throwing when nothing is loaded or the key is out of
	 * range.
	 */
	public static String getString(int key)
	{
		if (strings == null)
			return "Strs==null[" + key + "]";
		if (key < 0 || key >= stringCount)
			return "outOfBounds[" + key + "]";
		return strings[key];
	}
	
	/**
	 * Always throws, so code after its calls never runs.
	 */
	private static void fail(String format, int index)
	{
		throw new IllegalArgumentException("Illegal format string: \""
				+ format + "\" at index " + index);
	}
	
	/**
	 * Handles %[n$][flags][width][.precision]conversion with the flags + - 0 and the conversions
	 * s, d, i, n and %. Precision digits are skipped and unused. A null format or argument array
	 * gives an empty string.
	 */
	public static String format(String format, Object[] arguments)
	{
		if (format == null || arguments == null)
			return "";
		final StringBuffer result = new StringBuffer();
		final int s = format.length();
		int startIndex = 0;
		// Next argument for conversions without an explicit position
		int nextArgument = 0;
		char token;
		while (startIndex < s)
		{
			// Copy plain text up to the next '%'
			token = format.charAt(startIndex++);
			// The format's last character is handled below: it is appended unless it is '%', so a
			// lone trailing '%' is dropped.
			if (startIndex < s && token != '%')
			{
				result.append(token);
				continue;
			}
			if (startIndex >= s)
			{
				if (token != '%')
					result.append(token);
				break;
			}
			
			token = format.charAt(startIndex++);
			boolean leftJustify = false, zeroFill = false, prependPlus = false;
			int fieldSize = 0, argumentIndex = -1, cnt, cnt2;
			
			// Explicit argument position, as in "%2$d"; digits without '$' are a field width
			for (cnt = startIndex; cnt < s && Character.isDigit(format.charAt(cnt)); cnt++);
			// Positions are 1-based and start with a nonzero digit, so "%2$s" uses arguments[1]; a
			// leading '0' is left for the flag loop.
			if (Character.isDigit(token) && token > '0' && cnt < s && format.charAt(cnt) == '$')
			{
				try
				{
					argumentIndex = Integer.parseInt(format.substring(
							startIndex - 1, cnt)) - 1;
				}
				catch (Exception kat)
				{
					fail(format, startIndex);
				}
				if (argumentIndex < 0 || argumentIndex >= arguments.length)
					fail(format, startIndex);
				startIndex = cnt + 1;
				token = format.charAt(startIndex++);
			}
			
			boolean flagsDone = false;
			// Flags may come in any order and repeat; the first other character ends the loop and
			// stays in token.
			while (!flagsDone)
			{
				switch (token)
				{
					case '+':
					{
						prependPlus = true;
					}
					break;
					case '-':
					{
						leftJustify = true;
					}
					break;
					case '0':
					{
						zeroFill = true;
					}
					break;
					default:
					{
						flagsDone = true;
					}
					break;
				}
				if (flagsDone)
					break;
				token = format.charAt(startIndex++);
			}
			// The first width digit is already in token, so the substring starts at startIndex -
			// 1. For "%5d" it is "5", and token ends on 'd' with startIndex past it.
			if (Character.isDigit(token))
			{
				cnt2 = startIndex;
				while (true)
				{
					if (!Character.isDigit(token = format.charAt(cnt2++)))
					{
						break;
					}
					else if (cnt2 == format.length())
					{
						fail(format, startIndex);
						break;
					}
				}
				try
				{
					fieldSize = Integer.parseInt(format.substring(
							startIndex - 1, cnt2 - 1));
				}
				catch (Exception kat)
				{
					fail(format, startIndex);
				}
				startIndex = cnt2;
			}
			if (token == '.')
			{
				cnt2 = startIndex;
				while (Character.isDigit(token = format.charAt(cnt2++)))
				{
					if (cnt2 == format.length())
					{
						fail(format, startIndex);
						break;
					}
				}
				startIndex = cnt2;
			}
			
			int argIndex = argumentIndex == -1 ? nextArgument
					: argumentIndex;
			switch (token)
			{
				case 's':
				{
					// The argument must be a String, since any other type fails the cast.
					result.append((String) arguments[argIndex]);
				}
				break;
				case 'd':
				{
					StringBuffer intString = new StringBuffer();
					int num = ((Integer) arguments[argIndex]).intValue();
					intString.append(num);
					// Zero padding goes after the sign
					int padIndex = 0;
					if (prependPlus)
					{
						if (num >= 0)
							intString.insert(0, '+');
						padIndex = 1;
					}
					if (num < 0)
						padIndex = 1;
					// With zeroFill, 42 under "%+05d" gives "+0042" and -7 under "%05d" gives
					// "-0007".
					if (fieldSize > 0)
					{
						if (zeroFill)
						{
							// '-' combined with '0' and a width is rejected.
							if (leftJustify)
								fail(format, startIndex);
							while (intString.length() < fieldSize)
								intString.insert(padIndex, '0');
						}
						else
						{
							// Left-justified numbers are filled at the end, so the loop below
							// finds the width already reached; 7 under "%-4d" gives "7" and three
							// spaces.
							if (leftJustify)
							{
								while (intString.length() < fieldSize)
									intString.append(' ');
							}
							while (intString.length() < fieldSize)
								intString.insert(0, ' ');
						}
					}
					result.append(intString);
				}
				break;
				case 'i':
				{
					// The argument is a string key for getString, and a negative key inserts
					// nothing.
					if (((Integer) arguments[argIndex]).intValue() >= 0)
						result.append(Palette.getString(((Integer) arguments[argIndex])
							.intValue()));
				}
				break;
				case 'n':
				{
					result.append('\n');
				}
				break;
				case '%':
				{
					result.append('%');
				}
				break;
				default:
				{
					throw new IllegalArgumentException("Unknown conversion '"
						+ token + "' in Str.format");
				}
			}
			// "%n" and "%%" take no argument
			if (argumentIndex == -1 && token != 'n' && token != '%')
				++nextArgument;
			if (startIndex >= format.length())
				break;
		}
		return result.toString();
	}
}
