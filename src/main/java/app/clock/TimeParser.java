/*
 * Turns a local date-time string and a degree value into a Calendar whose UTC fields hold an
 * adjusted clock time. parseCalendar parses the text, shifts it by the default zone's raw offset,
 * optionally by one hour for daylight saving, then by four minutes per degree of difference from
 * 120, using stripFraction to split that offset into whole minutes and seconds. It then builds a
 * month-and-day key from the shifted date and searches dayNotes for a matching entry. A match
 * supplies a signed minute-and-second correction, which is stored in the public fields and added
 * to the result.
 */
package app.clock;

import app.util.StringUtil;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Instances are stateful: parseCalendar writes sign, offsetMinutes and offsetSeconds on each call,
 * so their values describe only the most recent call.
 */
public class TimeParser
{
	/**
	 * Assigns a string to each of the 365 slots so that no slot stays null, because parseCalendar
	 * calls length() on every entry it scans.
	 */
	public TimeParser() {
		 dayNotes[ 0] = "";

		 dayNotes[ 1] = "";
		 dayNotes[ 2] = "";
		 dayNotes[ 3] = "";

		 dayNotes[ 4] = "";
		 dayNotes[ 5] = "";
		 dayNotes[ 6] = "";

		 dayNotes[ 7] = "";
		 dayNotes[ 8] = "";
		 dayNotes[ 9] = "";

		 dayNotes[10] = "";
		 dayNotes[11] = "";
		 dayNotes[12] = "";

		 dayNotes[13] = "";
		 dayNotes[14] = "";
		 dayNotes[15] = "";

		 dayNotes[16] = "";
		 dayNotes[17] = "";
		 dayNotes[18] = "";

		 dayNotes[19] = "";
		 dayNotes[20] = "";
		 dayNotes[21] = "";
		 dayNotes[22] = "";

		 dayNotes[23] = "";
		 dayNotes[24] = "";
		 dayNotes[25] = "";

		 dayNotes[26] = "";
		 dayNotes[27] = "";
		 dayNotes[28] = "";

		 dayNotes[29] = "";
		 dayNotes[30] = "";
		 dayNotes[31] = "";

		 dayNotes[32] = "";
		 dayNotes[33] = "";
		 dayNotes[34] = "";

		 dayNotes[35] = "";
		 dayNotes[36] = "";
		 dayNotes[37] = "";

		 dayNotes[38] = "";
		 dayNotes[39] = "";
		 dayNotes[40] = "";

		 dayNotes[41] = "";
		 dayNotes[42] = "";
		 dayNotes[43] = "";

		 dayNotes[44] = "";
		 dayNotes[45] = "";
		 dayNotes[46] = "";
		 dayNotes[47] = "";

		 dayNotes[48] = "";
		 dayNotes[49] = "";
		 dayNotes[50] = "";

		 dayNotes[51] = "";
		 dayNotes[52] = "";
		 dayNotes[53] = "";

		 dayNotes[54] = "";
		 dayNotes[55] = "";
		 dayNotes[56] = "";

		 dayNotes[57] = "";
		 dayNotes[58] = "";
		 dayNotes[59] = "";
		 dayNotes[60] = "";
		 dayNotes[61] = "";
		 dayNotes[62] = "";
		 dayNotes[63] = "";

		 dayNotes[64] = "";

		 dayNotes[65] = "";
		 dayNotes[66] = "";
		 dayNotes[67] = "";
		 dayNotes[68] = "";
		 dayNotes[69] = "";

		 dayNotes[70] = "";
		 dayNotes[71] = "";
		 dayNotes[72] = "";

		 dayNotes[73] = "";
		 dayNotes[74] = "";
		 dayNotes[75] = "";
		 dayNotes[76] = "";
		 dayNotes[77] = "";
		 dayNotes[78] = "";
		 dayNotes[79] = "";

		 dayNotes[80] = "";
		 dayNotes[81] = "";
		 dayNotes[82] = "";

		 dayNotes[83] = "";
		 dayNotes[84] = "";
		 dayNotes[85] = "";
		 dayNotes[86] = "";
		 dayNotes[87] = "";
		 dayNotes[88] = "";
		 dayNotes[89] = "";

		 dayNotes[90] = "";
		 dayNotes[91] = "";
		 dayNotes[92] = "";
		 dayNotes[93] = "";
		 dayNotes[94] = "";

		 dayNotes[95] = "";
		 dayNotes[96] = "";
		 dayNotes[97] = "";

		 dayNotes[98] = "";
		 dayNotes[99] = "";
		 dayNotes[100] = "";

		 dayNotes[101] = "";
		 dayNotes[102] = "";
		 dayNotes[103] = "";

		 dayNotes[104] = "";
		 dayNotes[105] = "";
		 dayNotes[106] = "";
		 dayNotes[107] = "";
		 dayNotes[108] = "";
		 dayNotes[109] = "";
		 dayNotes[110] = "";

		 dayNotes[111] = "";
		 dayNotes[112] = "";
		 dayNotes[113] = "";

		 dayNotes[114] = "";
		 dayNotes[115] = "";
		 dayNotes[116] = "";

		 dayNotes[117] = "";
		 dayNotes[118] = "";
		 dayNotes[119] = "";
		 dayNotes[120] = "";

		 dayNotes[121] = "";
		 dayNotes[122] = "";
		 dayNotes[123] = "";
		 dayNotes[124] = "";
		 dayNotes[125] = "";

		 dayNotes[126] = "";
		 dayNotes[127] = "";
		 dayNotes[128] = "";

		 dayNotes[129] = "";
		 dayNotes[130] = "";
		 dayNotes[131] = "";
		 dayNotes[132] = "";
		 dayNotes[133] = "";
		 dayNotes[134] = "";
		 dayNotes[135] = "";

		 dayNotes[136] = "";
		 dayNotes[137] = "";
		 dayNotes[138] = "";

		 dayNotes[139] = "";
		 dayNotes[140] = "";
		 dayNotes[141] = "";

		 dayNotes[142] = "";
		 dayNotes[143] = "";
		 dayNotes[144] = "";
		 dayNotes[145] = "";

		 dayNotes[146] = "";
		 dayNotes[147] = "";
		 dayNotes[148] = "";

		 dayNotes[149] = "";
		 dayNotes[150] = "";
		 dayNotes[151] = "";

		 dayNotes[152] = "";
		 dayNotes[153] = "";
		 dayNotes[154] = "";

		 dayNotes[155] = "";
		 dayNotes[156] = "";
		 dayNotes[157] = "";
		 dayNotes[158] = "";
		 dayNotes[159] = "";
		 dayNotes[160] = "";
		 dayNotes[161] = "";

		 dayNotes[162] = "";
		 dayNotes[163] = "";
		 dayNotes[164] = "";

		 dayNotes[165] = "";
		 dayNotes[166] = "";
		 dayNotes[167] = "";

		 dayNotes[168] = "";
		 dayNotes[169] = "";
		 dayNotes[170] = "";

		 dayNotes[171] = "";
		 dayNotes[172] = "";

		 dayNotes[173] = "";
		 dayNotes[174] = "";
		 dayNotes[175] = "";
		 dayNotes[176] = "";
		 dayNotes[177] = "";

		 dayNotes[178] = "";
		 dayNotes[179] = "";
		 dayNotes[180] = "";

		 dayNotes[181] = "";
		 dayNotes[182] = "";
		 dayNotes[183] = "";
		 dayNotes[184] = "";
		 dayNotes[185] = "";
		 dayNotes[186] = "";
		 dayNotes[187] = "";

		 dayNotes[188] = "";
		 dayNotes[189] = "";
		 dayNotes[190] = "";

		 dayNotes[191] = "";
		 dayNotes[192] = "";
		 dayNotes[193] = "";

		 dayNotes[194] = "";
		 dayNotes[195] = "";
		 dayNotes[196] = "";
		 dayNotes[197] = "";
		 dayNotes[198] = "";

		 dayNotes[199] = "";
		 dayNotes[200] = "";
		 dayNotes[201] = "";

		 dayNotes[202] = "";
		 dayNotes[203] = "";
		 dayNotes[204] = "";

		 dayNotes[205] = "";
		 dayNotes[206] = "";
		 dayNotes[207] = "";

		 dayNotes[208] = "";
		 dayNotes[209] = "";
		 dayNotes[210] = "";
		 dayNotes[211] = "";
		 dayNotes[212] = "";
		 dayNotes[213] = "";
		 dayNotes[214] = "";

		 dayNotes[215] = "";
		 dayNotes[216] = "";
		 dayNotes[217] = "";

		 dayNotes[218] = "";
		 dayNotes[219] = "";
		 dayNotes[220] = "";

		 dayNotes[221] = "";
		 dayNotes[222] = "";
		 dayNotes[223] = "";

		 dayNotes[224] = "";
		 dayNotes[225] = "";
		 dayNotes[226] = "";

		 dayNotes[227] = "";
		 dayNotes[228] = "";
		 dayNotes[229] = "";

		 dayNotes[230] = "";
		 dayNotes[231] = "";
		 dayNotes[232] = "";

		 dayNotes[233] = "";
		 dayNotes[234] = "";
		 dayNotes[235] = "";
		 dayNotes[236] = "";

		 dayNotes[237] = "";
		 dayNotes[238] = "";
		 dayNotes[239] = "";

		 dayNotes[240] = "";
		 dayNotes[241] = "";
		 dayNotes[242] = "";
		 dayNotes[243] = "";
		 dayNotes[244] = "";
		 dayNotes[245] = "";

		 dayNotes[246] = "";
		 dayNotes[247] = "";
		 dayNotes[248] = "";

		 dayNotes[249] = "";
		 dayNotes[250] = "";
		 dayNotes[251] = "";

		 dayNotes[252] = "";
		 dayNotes[253] = "";

		 dayNotes[254] = "";
		 dayNotes[255] = "";
		 dayNotes[256] = "";

		 dayNotes[257] = "";
		 dayNotes[258] = "";
		 dayNotes[259] = "";

		 dayNotes[260] = "";
		 dayNotes[261] = "";
		 dayNotes[262] = "";

		 dayNotes[263] = "";
		 dayNotes[264] = "";
		 dayNotes[265] = "";
		 dayNotes[266] = "";
		 dayNotes[267] = "";
		 dayNotes[268] = "";
		 dayNotes[269] = "";

		 dayNotes[270] = "";
		 dayNotes[271] = "";
		 dayNotes[272] = "";

		 dayNotes[273] = "";
		 dayNotes[274] = "";
		 dayNotes[275] = "";

		 dayNotes[276] = "";
		 dayNotes[277] = "";
		 dayNotes[278] = "";
		 dayNotes[279] = "";
		 dayNotes[280] = "";

		 dayNotes[281] = "";
		 dayNotes[282] = "";
		 dayNotes[283] = "";

		 dayNotes[284] = "";
		 dayNotes[285] = "";
		 dayNotes[286] = "";

		 dayNotes[287] = "";
		 dayNotes[288] = "";
		 dayNotes[289] = "";
		 dayNotes[290] = "";

		 dayNotes[291] = "";
		 dayNotes[292] = "";
		 dayNotes[293] = "";

		 dayNotes[294] = "";
		 dayNotes[295] = "";
		 dayNotes[296] = "";
		 dayNotes[297] = "";
		 dayNotes[298] = "";
		 dayNotes[299] = "";

		 dayNotes[300] = "";
		 dayNotes[301] = "";
		 dayNotes[302] = "";

		 dayNotes[303] = "";
		 dayNotes[303] = "";
		 dayNotes[304] = "";

		 dayNotes[305] = "";
		 dayNotes[306] = "";
		 dayNotes[307] = "";
		 dayNotes[308] = "";
		 dayNotes[309] = "";

		 dayNotes[310] = "";
		 dayNotes[311] = "";
		 dayNotes[312] = "";

		 dayNotes[313] = "";
		 dayNotes[314] = "";
		 dayNotes[315] = "";

		 dayNotes[316] = "";
		 dayNotes[317] = "";
		 dayNotes[318] = "";
		 dayNotes[319] = "";

		 dayNotes[320] = "";
		 dayNotes[321] = "";
		 dayNotes[322] = "";

		 dayNotes[323] = "";
		 dayNotes[324] = "";
		 dayNotes[325] = "";
		 dayNotes[326] = "";
		 dayNotes[327] = "";
		 dayNotes[328] = "";
		 dayNotes[329] = "";

		 dayNotes[330] = "";
		 dayNotes[331] = "";
		 dayNotes[332] = "";

		 dayNotes[333] = "";
		 dayNotes[334] = "";
		 dayNotes[335] = "";

		 dayNotes[336] = "";
		 dayNotes[337] = "";
		 dayNotes[338] = "";
		 dayNotes[339] = "";
		 dayNotes[340] = "";
		 dayNotes[341] = "";
		 dayNotes[342] = "";

		 dayNotes[343] = "";
		 dayNotes[344] = "";
		 dayNotes[345] = "";

		 dayNotes[346] = "";
		 dayNotes[347] = "";
		 dayNotes[348] = "";

		 dayNotes[349] = "";
		 dayNotes[350] = "";
		 dayNotes[351] = "";
		 dayNotes[352] = "";

		 dayNotes[353] = "";
		 dayNotes[354] = "";
		 dayNotes[355] = "";

		 dayNotes[356] = "";
		 dayNotes[357] = "";
		 dayNotes[358] = "";
		 dayNotes[359] = "";
		 dayNotes[360] = "";
		 dayNotes[361] = "";
		 dayNotes[362] = "";

		 dayNotes[363] = "";
		 dayNotes[364] = "";
	}

	/**
	 * Table of per-day notes, scanned by parseCalendar in index order; the first entry whose key
	 * matches wins, so later duplicates are never used. It is public and mutable, and any entry
	 * set to null by a caller makes the scan throw.
	 */
	public String[] dayNotes = new String[ 365 ];

	/**
	 * Returns the characters before the first '.' or the whole string if it has none, e.g. "6.25"
	 * gives "6" and "" gives "". It builds the result by concatenating one character at a time.
	 */
	public final String stripFraction( String original ) {
		String s = "";
		int l = original.length();
		for ( int i = 0; i < l; i ++ ) {
			char c = original.charAt( i );
			if ( c == '.' ) {
				break;
			} else {
				s = s.concat( "" + c );
			}
		}
		return s;
	}

	/**
	 * sign is reset to 0 on every parseCalendar call and becomes 1 or -1 only when a note supplies
	 * a correction; the two offset fields are overwritten only in that case and otherwise keep
	 * their earlier values.
	 */
	public int sign = 0;
	public int offsetMinutes = 0;
	public int offsetSeconds = 0;

	/**
	 * Returns null only when datetime cannot be parsed; a null or non-numeric tz makes the
	 * BigDecimal constructor throw before any parsing happens.
	 */
	public Calendar parseCalendar( String tz, String datetime, boolean dst ) {
		// four minutes of time per degree of difference from 120
		BigDecimal intZero = new BigDecimal( "0" );
		BigDecimal intFour = new BigDecimal( "4" );
		BigDecimal val120 = new BigDecimal( "120" );
		BigDecimal bdTZ = new BigDecimal( tz );
		BigDecimal bdDegreeDiff = bdTZ.subtract( val120 );
		// Example: tz "120.3" gives a difference of 0.3 and 1.2 minutes; tz "119.7" gives -1.2
		// minutes.
		BigDecimal bdOffsetMinutes = intFour.multiply( bdDegreeDiff );
		// A tz of exactly 120 matches neither branch and leaves both offsets at zero.
		int dimension = bdOffsetMinutes.compareTo( intZero );
		int tzoffm = 0;
		int tzoffs = 0;
		if ( dimension > 0 ) {
			// whole minutes and the remaining seconds
			String t = bdOffsetMinutes.toString();
			// For 1.2 this gives "1", so tzoffm is 1 and the fraction 0.2 times 60 gives tzoffs
			// 12; intValue truncates any fraction of a second.
			String tt = stripFraction( t );
			t.length();
			BigDecimal intTT = new BigDecimal( tt );
			BigDecimal fraction = bdOffsetMinutes.subtract( intTT );
			BigDecimal bdmult60 = fraction.multiply( new BigDecimal( "60" ) );
			tzoffs = bdmult60.intValue();
			tzoffm = intTT.intValue();
		} else if ( dimension < 0 ) {
			// Normalize
			BigDecimal bdAbs = bdOffsetMinutes.abs();
			// whole minutes and the remaining seconds, negated
			String t = bdAbs.toString();
			String tt = stripFraction( t );
			t.length();
			BigDecimal intTT = new BigDecimal( tt );
			BigDecimal fraction = bdAbs.subtract( intTT );
			BigDecimal bdmult60 = fraction.multiply( new BigDecimal( "60" ) );
			tzoffs = -1 * ( bdmult60.intValue() );
			tzoffm = -1 * ( intTT.intValue() );
		}
		// Parse [datetime] as yyyy-MM-dd HH:mm:ss
		SimpleDateFormat simpleDateFormat
			= new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
		Date date;
		try {
			// SimpleDateFormat reads the text in the default time zone and is lenient by default,
			// so out-of-range fields such as month 13 roll over instead of failing.
			date = simpleDateFormat.parse( datetime );
		} catch ( Exception e ) {
			e.printStackTrace();
			date = null;
		}
		// Flag error by returning null
		if ( date == null ) {
			return null;
		}
		// Materialize [date] into [cal]
		Calendar cal = Calendar.getInstance();
		// zone offset of the system's default time zone
		int offset = cal.get( Calendar.ZONE_OFFSET );
		// set to UTC Zone
		TimeZone tz0 = TimeZone.getTimeZone( "UTC" );	// GMT
		cal.setTimeZone( tz0 );
		// set the date from parse above
		cal.setTime( date );
		// Adding the raw offset moves the instant so its UTC fields show the parsed clock time: in
		// a UTC+8 default zone, "2000-01-01 12:00:00" parses to 04:00 UTC and becomes 12:00 UTC.
		cal.add( Calendar.MILLISECOND, offset );
		// With dst set, every result is one hour later than the parsed time, apart from the dates
		// exempted below.
		if ( dst == true ) {
			cal.add( Calendar.HOUR_OF_DAY, 1 );
		}
		int year = cal.get( Calendar.YEAR );		// full year
		int month = cal.get( Calendar.MONTH ) + 1;	// month 1 to 12
		int day = cal.get( Calendar.DAY_OF_MONTH );	// day of the month
		int hr24 = cal.get( Calendar.HOUR_OF_DAY );	// hours; 0 to 23
		// fix DAYLIGHT SAVINGS TIME ACCOUNTING
		if ( dst == true ) {
			// These dates are read after the extra hour is added, so a time that crosses midnight
			// is tested against the next day; on each of the five listed dates the hour is removed
			// again.
			if ( year == 1987 && month == 9 && day == 13 ) {
				cal.add( Calendar.HOUR_OF_DAY, -1 );
			}
			if ( year == 1988 && month == 9 && day == 11 ) {
				cal.add( Calendar.HOUR_OF_DAY, -1 );
			}
			if ( year == 1989 && month == 9 && day == 17 ) {
				cal.add( Calendar.HOUR_OF_DAY, -1 );
			}
			if ( year == 1990 && month == 9 && day == 16 ) {
				cal.add( Calendar.HOUR_OF_DAY, -1 );
			}
			if ( year == 1991 && month == 9 && day == 15 ) {
				cal.add( Calendar.HOUR_OF_DAY, -1 );
			}
		}
		// The degree-based offset is applied only after the daylight-saving handling, so the date
		// checks above see the time before this shift.
		cal.add( Calendar.MINUTE, tzoffm );
		cal.add( Calendar.SECOND, tzoffs );
		// look up the correction for the adjusted date
		month = cal.get( Calendar.MONTH ) + 1;	// month
		day = cal.get( Calendar.DAY_OF_MONTH );	// date
		sign = 0;
		String tz01 = "";
		// The key is the month number followed by the day number, with the day appended through
		// StringUtil.builder; month is not padded, so it has no fixed width.
		String date_dayit = month + ""
			+ ( ( day < 10 ) ? StringUtil.builder( "" ) : StringUtil.builder( "" ) ).append( day ).toString();
		// find the first note whose leading key equals [date_dayit]
		String n = "";
		// Each note's key is the text before its first separator position, found by scanning up to
		// but not including the last character.
		for ( int j = 0; j < 365; j++ ) {
			String note = dayNotes[ j ];
			int last = note.length() - 1;
			int iKey = 0;
			while ( iKey < last && !note.substring( iKey, iKey + 1 ).equals( "" ) ) {
				iKey++;
			}
			// An entry yields a key only if the separator occurs before its last character;
			// otherwise its key is empty.
			String key = ( iKey < last ) ? note.substring( 0, iKey ) : "";
			if ( key.equals( date_dayit ) ) {
				n = note;
				break;
			}
		}
		boolean found = false;
		if ( n.length() > 0 ) {
			// nl excludes the final character, so neither token scan looks at it and tz01 never
			// includes it.
			int nl = n.length() - 1;
			char uss = ' ';
			int iTok0 = -1;
			// If no '+' or '-' occurs, iTok0 stays -1 and uss is left holding the last character
			// scanned, which the checks below then reject.
			for ( int i = 0; i < nl; i++ ) {
				uss = n.charAt( i );
				if ( uss == '+' || uss == '-' ) {
					iTok0 = i;
					break;
				}
			}
			int iTokS = -1;
			for ( int i = 0; i < nl; i++ ) {
				String cs = n.substring( i, i + 1 );
				if ( cs.equals( "" ) ) {
					iTokS = i;
					break;
				}
			}
			String tz00 = "";
			// tz00 is the text strictly between the sign and the separator, and is left empty when
			// they are adjacent.
			if ( iTok0 + 1 < iTokS ) {
				tz00 = n.substring( iTok0 + 1, iTokS );
			}
			if ( iTokS + 1 < nl ) {
				tz01 = n.substring( iTokS + 1, nl );
			}
			// Requiring iTok0 > 0 means the sign cannot be the note's first character, and both
			// numeric parts must be non-empty before any correction is used.
			if ( tz00.length() > 0 && tz01.length() > 0 && iTok0 > 0 ) {
				if ( uss == '+' ) {
					sign = 1;
				}
				if ( uss == '-' ) {
					sign = -1;
				}
				// Integer.parseInt throws NumberFormatException if either part holds anything
				// other than an optionally signed integer, so a malformed matching note aborts the
				// call.
				offsetMinutes = Integer.parseInt( tz00 );
				offsetSeconds = Integer.parseInt( tz01 );
				offsetMinutes = sign * offsetMinutes;
				offsetSeconds = sign * offsetSeconds;
				found = true;
			}
		}
		// The correction is added only when a note matched and parsed, after the degree offset;
		// otherwise the calendar is returned with only the earlier shifts.
		if ( found ) {
			cal.add( Calendar.MINUTE, offsetMinutes );
			cal.add( Calendar.SECOND, offsetSeconds );
		}
		// The returned calendar stays in the UTC zone, so its fields, not its instant, carry the
		// adjusted clock time.
		return cal;
	}
}
