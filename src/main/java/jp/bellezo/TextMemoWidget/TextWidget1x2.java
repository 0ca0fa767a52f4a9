package jp.bellezo.TextMemoWidget;

/**
 * 1x2 テキストウィジットクラス<br>
 * ウィジットのレイアウトを決めるのみ
 */
public class TextWidget1x2 extends TextWidget {
}
