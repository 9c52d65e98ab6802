/*
 * Binds the two view fields of a DsrAdapter.ViewHolder to views in a source by resource id, and
 * clears them again. Each view is looked up as required, then cast to the field's type.
 */
package com.beltalix.pas.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltalix.pas.R;
import com.beltalix.pas.view.graph.LineGraph;

public class DsrAdapter$ViewHolder$$ViewInjector<T extends DsrAdapter.ViewHolder>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    View view = (View)finder.findRequiredView(source, R.id.dsr_trend_line, "field 'dsrTrendLine'");
    target.dsrTrendLine = ((LineGraph)finder.castView(view, R.id.dsr_trend_line, "field 'dsrTrendLine'"));
    view = (View)finder.findRequiredView(source, R.id.dsr_trend_name, "field 'dsrTrendName'");
    target.dsrTrendName = ((TextView)finder.castView(view, R.id.dsr_trend_name, "field 'dsrTrendName'"));
  }

  @Override
  public void reset(T target)
  {
    // Clearing both fields drops the holder's references to the page views.
    target.dsrTrendLine = null;
    target.dsrTrendName = null;
  }
}
