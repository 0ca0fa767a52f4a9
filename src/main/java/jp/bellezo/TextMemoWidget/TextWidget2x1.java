package jp.bellezo.TextMemoWidget;

/**
 * 2x1 テキストウィジットクラス<br>
 * ウィジットのレイアウトを決めるのみ
 */
public class TextWidget2x1 extends TextWidget {
}
