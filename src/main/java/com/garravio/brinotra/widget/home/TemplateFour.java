package com.garravio.brinotra.widget.home;

/**
 * The home page's web module. The in-app browser reports to its listeners too.
 */
public class TemplateFour {

	public interface IDataLoadCompletedLinstener {
		void onDataLoadCompleted(int progress);

		void onHXServiceLinstener(String haveHXService, String im);
	}

	public interface ITitleChangedLinstener {
		void onTitleChanged(String title);
	}
}
