package jp.bellezo.TextMemoWidget;

/**
 * 4x2 テキストウィジットクラス<br>
 * ウィジットのレイアウトを決めるのみ
 */
public class TextWidget4x2 extends TextWidget {
}
