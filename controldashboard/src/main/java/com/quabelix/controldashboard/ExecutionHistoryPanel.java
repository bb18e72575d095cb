/*
 * Shows a list of control results in a sortable, filterable table, with one checkbox per result
 * status and a search field above the table. The checkboxes and the search field drive the same
 * table filter. A row is shown only when its status is in visibleStatuses and the search text
 * appears, ignoring case, in the control name or the message. Each checkbox change first updates
 * the shared status set and then re-runs the filter with the current search text.
 */
package com.quabelix.controldashboard;

import com.quabelix.model.Model;
import com.quabelix.ui.EventUtils;
import com.quabelix.ui.components.AdvancedTextField;
import com.quabelix.ui.components.TextComponentUtils;
import com.quabelix.ui.components.table.AdvancedTable;
import com.quabelix.ui.components.table.AdvancedTableModel;
import com.quabelix.ui.components.table.TableFactory;

import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.RowSorter;
import javax.swing.SortOrder;

import com.quabelix.controldashboard.controls.ControlResult;
import com.quabelix.controldashboard.controls.ControlResult.ResultStatus;

import net.miginfocom.swing.MigLayout;

public final class ExecutionHistoryPanel extends JPanel {

    /**
     * A medium localized time format, so column 0 shows only the time of day and no date.
     */
    private static final DateTimeFormatter timeFormatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.MEDIUM);

    private Model model;
    private List<ControlResult> results;
    /**
     * Statuses whose rows pass the filter; it starts with every status, matching the checkboxes,
     * which all start selected.
     */
    private EnumSet<ResultStatus> visibleStatuses = EnumSet.allOf(ResultStatus.class);

    public ExecutionHistoryPanel(Model model, List<ControlResult> results) {
        this.model = model;
        this.results = results;
        buildLayout();
    }

    private void buildLayout() {
        setLayout(new MigLayout("nogrid, fill"));
        putClientProperty("Window.OKCancelButtons", false);
        // Maps each result to a cell by column index: 0 is the formatted time, 1 the control name,
        // 2 the status name, 3 the message and 4 the duration; any other column gives null.
        AdvancedTableModel<ControlResult> responseModel = TableFactory.createAdvancedTableModel((result, column) -> {
            if (column == 0)
                return timeFormatter.format(result.getTime());
            else if (column == 1)
                return result.getControl().getName();
            else if (column == 2)
                return result.getStatus().name();
            else if (column == 3)
                return result.getMessage();
            else if (column == 4)
                return result.getDuration();
            else
                return null;
        });
        responseModel.setColumnNames("Time", "Name", "Status", "Message", "Duration (ms)");
        responseModel.addElements(results);
        AdvancedTable<ControlResult> responseTable = new AdvancedTable<>(responseModel);
        responseTable.enableSortAndFilter(true);
        // The status check comes first, so a deselected status hides the row whatever the text.
        // The message is null-checked, so a result with no message can still match by name. An
        // empty search text matches every name, because contains("") is true.
        responseTable.setFilter((r, f) -> visibleStatuses.contains(r.getStatus())
                && (r.getControl().getName().toLowerCase().contains(f.toLowerCase())
                        || (r.getMessage() != null && r.getMessage().toLowerCase().contains(f.toLowerCase()))));
        // The initial sort is on column 0 (time), descending.
        RowSorter.SortKey key = new RowSorter.SortKey(0, SortOrder.DESCENDING);
        responseTable.getRowSorter().setSortKeys(List.of(key));
        AdvancedTextField textfield = new AdvancedTextField(model, "SearchResponse");
        TextComponentUtils.addUndoRedoCapability(textfield);
        TextComponentUtils.link(textfield, f -> {
            responseTable.filter(f, true);
        });

        List<JCheckBox> checkboxes = new ArrayList<>();
        for (ResultStatus status : ControlResult.ResultStatus.values()) {
            JCheckBox checkbox = new JCheckBox(status.name());
            checkbox.setSelected(true);
            EventUtils.onSelect(checkbox, v -> {
                if (v) {
                    visibleStatuses.add(status);
                } else {
                    visibleStatuses.remove(status);
                }
                // Re-applies the filter with the current search text so a toggle takes effect at
                // once; the filter lambda reads visibleStatuses each time it matches a row.
                responseTable.filter(textfield.getText(), true);
            });
            checkboxes.add(checkbox);
        }
        for (int i = 0; i < checkboxes.size(); i++) {
            // All checkboxes share the first row, and growprio 0 keeps them from taking spare
            // width; only the last one adds wrap, so the search field starts a new line.
            add(checkboxes.get(i), i == checkboxes.size() - 1 ? "growprio 0, wrap" : "growprio 0");
        }
        add(textfield, "growx, wrap");
        add(new JScrollPane(responseTable), "grow");
    }

}
