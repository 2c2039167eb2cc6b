/*
 * A Swing label whose text, fixed once in the constructor, lists total, authority, unmatched
 * bibliographic and matched bibliographic record counts.
 */
package info.telvira.nacm.gui;

import info.telvira.nacm.model.persistence.AuthorityLinkDAO;

import javax.swing.JLabel;

public class StatisticsFooter extends JLabel {
    public StatisticsFooter(AuthorityLinkDAO linkDAO)  {
        
        super("Total records: 34608.  " +
              "Authority records: " +
              " 8771." +
              "  Unmatched bibliographic: 25835. " +
              "Matched bibliographic: " +
              2);
    }
    
}
