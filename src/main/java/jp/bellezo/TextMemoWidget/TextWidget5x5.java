package jp.bellezo.TextMemoWidget;

/**
 * 5x5 テキストウィジットクラス<br>
 * ウィジットのレイアウトを決めるのみ
 */
public class TextWidget5x5 extends TextWidget {
}
