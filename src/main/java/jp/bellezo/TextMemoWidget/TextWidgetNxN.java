package jp.bellezo.TextMemoWidget;

/**
 * NxN テキストウィジットクラス<br>
 * ウィジットのレイアウトを決めるのみ
 */
public class TextWidgetNxN extends TextWidget {
}
