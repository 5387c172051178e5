/*
 * Lets the user pick a district and shows its remote-area class. The spinner's items come from one
 * string array, and the class comes from the chosen name's position in a second array,
 * remote_area_district. Positions map to classes A to E or Other. For districts split by VDC, a
 * second text view shows the alternative class for the rest of the district.
 */
package com.mobile.android.taxnotification.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.mobile.android.taxnotification.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AreaSelectionFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    /**
     * Second result line, filled only for districts whose class depends on the VDC.
     */
    private TextView otherResultText = null;
    private TextView resultText = null;
    /**
     * Names from remote_area_district; a name's index here is what sets its class, so the array's
     * order matters.
     */
    private List<String> districts = null;

    public static Fragment newInstance() {
        return new AreaSelectionFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The assert only runs when assertions are enabled; otherwise a missing view fails with a
        // NullPointerException on the next line.
        assert getView() != null;
        this.resultText = (TextView) getView().findViewById(R.id.result);
        this.otherResultText = (TextView) getView().findViewById(R.id.result2);
        Spinner districtSpinner = (Spinner) getView().findViewById(R.id.spinner_district);
        // The spinner lists spinner_district, which is a different array from
        // remote_area_district, so a name shown here need not appear in the lookup list.
        districtSpinner.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinner_items, new ArrayList(Arrays.asList(getResources().getStringArray(R.array.spinner_district)))));
        // The result views must be looked up before this listener can fire, since every selection
        // writes to them.
        districtSpinner.setOnItemSelectedListener(this);
        // Loaded before any selection is handled; onItemSelected reads this list for each choice.
        this.districts = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.remote_area_district)));
        ((Button) getView().findViewById(R.id.btn_tax_calculate)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen by popping the back stack; nothing is passed back.
                AreaSelectionFragment.this.getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_area_selection, viewGroup, false);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String RemoteArea;
        String districtSelected;
        // Only the district spinner is handled; selections from any other adapter view are
        // ignored.
        if (parent.getId() == R.id.spinner_district) {
            districtSelected = parent.getItemAtPosition(position).toString();
            // 99 marks a name missing from the lookup list; it falls through every range below and
            // ends up as OTHER.
            int districtPosition = 99;
            // Without this check indexOf would return -1 for an unlisted name, which is below 6
            // and would wrongly give class A.
            if (this.districts.contains(districtSelected)) {
                // indexOf returns the first occurrence, so a name listed twice is classed by its
                // earlier position.
                districtPosition = this.districts.indexOf(districtSelected);
            }
            // Cleared on every choice, so the alternative line from a previous district does not
            // linger when the new case sets only resultText.
            this.otherResultText.setText("");
            // The district's position in the remote-area list decides its area class.
            if (districtPosition < 6) {
                // Positions 0 to 5 give A, 6 to 17 give B, and 18 to 21 give C.
                RemoteArea = "A";
            } else if (districtPosition > 5 && districtPosition < 18) {
                RemoteArea = "B";
            } else if (districtPosition > 17 && districtPosition < 22) {
                RemoteArea = "C";
            } else if (districtPosition <= 21 || districtPosition >= 40) {
                RemoteArea = (districtPosition <= 39 || districtPosition >= 54) ? "OTHER" : "E";
            } else {
                RemoteArea = "D";
            }
            // The log shows the frequency so that a name listed more than once can be spotted.
            Log.i("TAG", "  DistrictSelected          ::" + districtSelected + "\n| Contains                  ::" + this.districts.contains(districtSelected) + "\n| RemoteArea                ::" + RemoteArea + "\n| Frequency                 ::" + Collections.frequency(this.districts, districtSelected) + "\n| districtPosition          ::" + districtPosition);
            switch (RemoteArea) {
                case "A":
                    this.resultText.setText("Remote Area A");
                    break;
                case "B":
                    // Named districts are split by VDC: resultText gives class B for the listed
                    // VDCs and otherResultText gives the class for the rest. Any other district
                    // shows plain B.
                    switch (districtSelected) {
                        case "Taplejung":
                            this.resultText.setText("If Dhunsa, Olangchungola VDC of Taplejung \nthen Remote Area B");
                            this.otherResultText.setText("If Other than Dhunsa, Olangchungola VDC of Taplejung \nthen Remote Area D");
                            break;
                        case "Sankhuwasabha":
                            this.resultText.setText("If Chepuwa, Hodadna, Kimathanka, Syaksila, Walung, Simajor VDC of Sankhuwasabha \nthen  Area B");
                            this.otherResultText.setText("If Other than Chepuwa, Hodadna, Kimathanka, Syaksila, Walung, Simajor VDC of Sankhuwasabha \nthen  Area D");
                            break;
                        case "Solukhumbu":
                            this.resultText.setText("If Khomjhung, Namche, Chauri Kharka VDC of Solukhumbu\nthen  Area B");
                            this.otherResultText.setText("If Other than Khomjhung, Namche, Chauri Kharka VDC of Solukhumbu\nthen  Area D");
                            break;
                        case "Dolkha":
                            this.resultText.setText("If Gogar VDC of Dolkha\nthen  Area B");
                            this.otherResultText.setText("If Other than Gogar VDC of Dolkha\nthen  Area E");
                            break;
                        case "Rasuwa":
                            this.resultText.setText("If Timur VDC of Rasuwa\nthen  Area B");
                            this.otherResultText.setText("If Other than Timur VDC of Rasuwa\nthen  Area E");
                            break;
                        case "Gorkha":
                            this.resultText.setText("If Sirdibas, Prok, Loha, Keroja, Chhekampar, Manbu VDC of Gorkha\nthen  Area B");
                            this.otherResultText.setText("If Other than Sirdibas, Prok, Loha, Keroja, Chhekampar, Manbu VDC of Gorkha\nthen  Area E");
                            break;
                        case "Baglung":
                            this.resultText.setText("If Bonga, Nisi, Hukam, Ramma, Mekot, Takwachhi VDC of Baglung\nthen  Area B");
                            this.otherResultText.setText("If Other than Bonga, Nisi, Hukam, Ramma, Mekot, Takwachhi VDC of Baglung\nthen  Area E");
                            break;
                        case "Doti":
                            this.resultText.setText("If Areas having hight of more than 900 ft of Khaptad herbal Garden of Doti\nthen  Area B");
                            this.otherResultText.setText("If Other than Areas having hight of more than 900 ft of Khaptad herbal Garden of Doti\nthen  Area D");
                            break;
                        default:
                            this.resultText.setText(" Area B");
                            break;
                    }
                    break;
                case "C":
                    this.resultText.setText(" Area C");
                    break;
                case "D":
                    // A name here is reached only if its first position in remote_area_district
                    // lies in 22 to 39.
                    switch (districtSelected) {
                        case "Dhading":
                            this.resultText.setText("If Budathum, Laapa, Phulkharka, Rigau, Salyankot, Salyantar VDC of Dhading\nthen  Area D");
                            this.otherResultText.setText("If Other than Budathum, Laapa, Phulkharka, Rigau, Salyankot, Salyantar VDC of Dhading\nthen  Area E");
                            break;
                        case "Taplejung":
                            // Only one line is set here, so otherResultText stays empty after the
                            // clear above.
                            this.resultText.setText("If Other than Dhunsa, Olangchungola VDC of Taplejung \nthen  Area D\nElse Other Area");
                            break;
                        case "Sankhuwasabha":
                            this.resultText.setText("If Other than Chepuwa, Hodadna, Kimathanka, Syaksila, Walung, Simajor VDC of Sankhuwasabha \nthen  Area D\nElse Other Area");
                            break;
                        case "Lamjung":
                            this.resultText.setText("If Bahundanda Mahendradaya, Shreekali kaatadhi, Thulibesi Patango, Thakan, PhalikaDevei VDC of Lamjung District\nthen  Area D");
                            this.otherResultText.setText("If Other than Bahundanda Mahendradaya, Shreekali kaatadhi, Thulibesi Patango, Thakan, PhalikaDevei VDC of Lamjung District\nthen  Area E");
                            break;
                        case "Sindhupalchowk":
                            this.resultText.setText("If Baramcho, Baruwa, Mautada, Birata Golade, Gunasa, Guwa, Kiwul, Listikot, Mahankal, Pag Tag, Phulping Kati, Dhagapalkot, Tisun ThagalTinas Dhyagal VDC of Sindhupalchowk District\nthen  Area D");
                            this.otherResultText.setText("If Other than Baramcho, Baruwa, Mautada, Birata Golade, Gunasa, Guwa, Kiwul Listikot, Mahankal, Pag Tag, Phulping Kati, Dhagapalkot, Tisun ThagalTinas Dhyagal VDC of Sindhupalchowk District\nthen  Area E");
                            break;
                        case "Doti":
                            this.resultText.setText("If District Dhunsa, Olangchungola\nthen  Area D");
                            break;
                        default:
                            this.resultText.setText(" Area D");
                            break;
                    }
                    break;
                case "E":
                    // Only the districts named here get a VDC condition; the rest show plain E.
                    switch (districtSelected) {
                        case "Rasuwa":
                            this.resultText.setText("If Other than Timur VDC of Rasuwa\nthen  Area E\nElse Other Area");
                            break;
                        case "Gorkha":
                            this.resultText.setText("If Other than Sirdibas, Prok, Loha, Keroja, Chhekampar, Manbu VDC of Gorkha\nthen  Area E\nElse Other Area");
                            break;
                        case "Baglung":
                            this.resultText.setText("If Other than  Bonga, Nisi, Hukam, Ramma, Mekot, Takwachhi VDC of Baglung\n then  Area E\n Else Other Area");
                            break;
                        case "Lamjung":
                            this.resultText.setText("If Other than Bahundanda Mahendradaya, Shreekali kaatadhi, Thulibesi Patango, Thakan, PhalikaDevei VDC of Lamjung District\nthen  Area E\nElse Other Area");
                            break;
                        default:
                            this.resultText.setText(" Area E");
                            break;
                    }
                    break;
                case "OTHER":
                    this.resultText.setText(" Area Other");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
