package jp.bellezo.TextMemoWidget;

public final class ZSharedPreferencesTextUtil {
	private static final String TERMINATOR_TEXT = " ";		// 文末に付加する末尾文字
	
	
	private ZSharedPreferencesTextUtil() {
		// 対象外
	}

	/**
	 * 入力された値に末尾文字を付加した値を生成します
	 * @param _input 入力値
	 * @return 出力値
	 */
	public static String appendTerminatorText(String _input) {
		// A null input gives "null ".
		return _input + TERMINATOR_TEXT;
	}

	/**
	 * 入力文字の末尾文字を加える前の文字列を返します
	 * 末尾文字が付加されていない場合、戻り値は入力値と同一です
	 * @param _input 入力値
	 * @return 末尾文字を削除した後の文字列
	 */
	public static String removeTerminatorText(String _input) {
		String result = _input;
		// 末尾が末尾文字の場合
		if (result.endsWith(TERMINATOR_TEXT)) {
			// After endsWith matched, this finds the final space, so only one is removed: "ab  "
			// becomes "ab ".
			int endIdx = _input.lastIndexOf(TERMINATOR_TEXT);
			// 末尾文字が存在する場合
			if (endIdx != -1) {
				// 末尾文字を削除
				result = result.substring(0, endIdx);
			}
		}
		return result;
	}
}
