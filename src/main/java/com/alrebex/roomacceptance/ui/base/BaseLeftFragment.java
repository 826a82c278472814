package com.alrebex.roomacceptance.ui.base;

import com.alrebex.roomacceptance.callback.OnHeadersLoadedListener;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.util.EndDrawerController;
import com.alrebex.roomacceptance.util.LeftDrawerController;

import java.util.List;

/**
 * Fragment shown in a side drawer (LeftDrawerController / EndDrawerController). The drawer calls
 * refresh() when it opens and clear() when it closes; the host activity hands in the listener
 * that checks the chosen headers and the one that receives a chosen group of headers.
 */
public class BaseLeftFragment extends BaseFragment {

    protected LeftDrawerController.TagItemChecker<QmCheckHeader> leftListener;

    protected OnHeadersLoadedListener callback;

    public void setLeftListener(LeftDrawerController.TagItemChecker<QmCheckHeader> leftListener) {
        this.leftListener = leftListener;
    }

    /**
     * The end drawer's validator has the same three methods; it is kept behind a checker.
     */
    public void setLeftListener(final EndDrawerController.TagItemValidator<QmCheckHeader> validator) {
        if (validator == null) {
            this.leftListener = null;
            return;
        }
        this.leftListener = new LeftDrawerController.TagItemChecker<QmCheckHeader>() {
            @Override
            public boolean matches(QmCheckHeader header) {
                return validator.matches(header);
            }

            @Override
            public boolean matchesWithTag(List<QmCheckHeader> list, String tag) {
                return validator.matchesWithTag(list, tag);
            }

            @Override
            public boolean isComplete() {
                return validator.isComplete();
            }
        };
    }

    public void setCallback(OnHeadersLoadedListener callback) {
        this.callback = callback;
    }

    /**
     * Reloads the drawer's content; subclasses fill it in.
     */
    public void refresh() {
    }

    /**
     * Resets the drawer's content; subclasses fill it in.
     */
    public void clear() {
    }
}
