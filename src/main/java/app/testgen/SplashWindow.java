/*
 * Borderless splash window that lays a centered white title over an image with OverlayLayout, then
 * sizes itself to fit; the caller shows it.
 */
package app.testgen;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.OverlayLayout;

public final class SplashWindow extends JWindow
{
	private JLabel messageLabel;
	private JLabel iconLabel;

	public SplashWindow(ImageIcon image,String title)
	{
		messageLabel = new JLabel(title,JLabel.CENTER);
		messageLabel.setAlignmentX(0.5f);
        // Bottom alignment 1 against the icon's 0.99 puts the title's bottom edge at 99% of the
        // image height, so the title sits at the image's lower edge.
        messageLabel.setAlignmentY(1);
		messageLabel.setForeground(Color.white);
		
		iconLabel = new JLabel(image);
		iconLabel.setAlignmentX(0.5f);
        iconLabel.setAlignmentY(0.99f);
		
		JPanel panel = new JPanel();
		panel.setLayout(new OverlayLayout(panel));
		// Added first, the label paints above the icon.
		panel.add(messageLabel);
		panel.add(iconLabel);
		getContentPane().add(panel);
			
		pack();
	}
}
