package jp.bellezo.TextMemoWidget;

/**
 * 2x2 テキストウィジットクラス<br>
 * ウィジットのレイアウトを決めるのみ
 */
public class TextWidget2x2 extends TextWidget {
}
